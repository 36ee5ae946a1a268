/*
 * Reads and writes one order-history goods line as a JSON object, finding the eight keys by their
 * index in a prebuilt options table. fromJson reads each value into a local and clears one bit per
 * key seen. If all eight keys arrive, it calls the constructor directly. Otherwise it calls
 * Kotlin's synthetic defaults constructor through cached reflection, so missing keys take the data
 * class defaults. toJson writes all eight keys in a fixed order.
 */
package ru.mimevan.data.orderhistory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Generated from [ru.mimevan.data.orderhistory.OrderHistoryEntryGoodsItem]. */
class OrderHistoryEntryGoodsItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderHistoryEntryGoodsItem>() {
  /**
   * Cache for the reflectively found constructor; if two threads race, both look up the same
   * constructor, which does no harm.
   */
  @Volatile
  private var constructorRef: Constructor<OrderHistoryEntryGoodsItem>? = null

  /**
   * selectName returns an index into this list, so its order must match the when branches in
   * fromJson: 0 for tovar_id through 7 for defective_id.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id",
      "img",
      "name",
      "sum",
      "color",
      "size",
      "count",
      "defective_id")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "mGoodsId")

  /**
   * Serves the four optional string keys, so a JSON null is accepted for them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "mPreviewUrl")

  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "mPriceRub")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "mCount")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("OrderHistoryEntryGoodsItem").append(')')
  }

  override fun fromJson(reader: JsonReader): OrderHistoryEntryGoodsItem {
    var mGoodsId: Long = 0L
    var mPreviewUrl: String? = null
    var mGoodsTitle: String? = null
    var mPriceRub: Float = 0f
    var mColorOptionName: String? = null
    var mSizeOptionName: String? = null
    var mCount: Int = 0
    var defectiveId: Long = 0L
    // Starts with all bits set, and each key read clears its own bit (1 for tovar_id, 2 for img,
    // up to 128 for defective_id); a bit still set marks a parameter that must take its default.
    var _mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key is repeated, its later value wins and its bit simply stays cleared.
      when (reader.selectName(options)) {
        0 -> {
          // mGoodsId was declared as non-null, so make sure it wasn't set to null.
          mGoodsId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mGoodsId",
              "tovar_id", reader)
          // A JSON null throws before this line runs, so parsing fails instead of defaulting the
          // id to 0.
          _mask = _mask and 1.inv()
        }
        1 -> {
          mPreviewUrl = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 2.inv()
        }
        2 -> {
          mGoodsTitle = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 4.inv()
        }
        3 -> {
          // mPriceRub was declared as non-null, so make sure it wasn't set to null.
          mPriceRub = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mPriceRub", "sum",
              reader)
          _mask = _mask and 8.inv()
        }
        4 -> {
          mColorOptionName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 16.inv()
        }
        5 -> {
          mSizeOptionName = nullableStringAdapter.fromJson(reader)
          _mask = _mask and 32.inv()
        }
        6 -> {
          // mCount was declared as non-null, so make sure it wasn't set to null.
          mCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mCount", "count",
              reader)
          _mask = _mask and 64.inv()
        }
        7 -> {
          // defectiveId was declared as non-null, so make sure it wasn't set to null.
          defectiveId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defectiveId",
              "defective_id", reader)
          _mask = _mask and 128.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown value must be consumed, however deeply nested, or the next hasNext would
          // land inside it.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the low eight bits stand for parameters. Example: JSON without img and size leaves bits
    // 2 and 32 set, which gives 0xffffff22, so the reflective path runs.
    if (_mask == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return OrderHistoryEntryGoodsItem(
          mGoodsId = mGoodsId,
          mPreviewUrl = mPreviewUrl,
          mGoodsTitle = mGoodsTitle,
          mPriceRub = mPriceRub,
          mColorOptionName = mColorOptionName,
          mSizeOptionName = mSizeOptionName,
          mCount = mCount,
          defectiveId = defectiveId
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<OrderHistoryEntryGoodsItem> =
          this.constructorRef ?: OrderHistoryEntryGoodsItem::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, String::class.java, String::class.java,
          Float::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup uses the eight field types plus the int mask and the marker type that Kotlin
        // appends to the defaults constructor.
        this.constructorRef = it
      }
      // Each parameter whose bit is set in _mask is replaced by its default; the trailing null
      // fills the marker slot.
      return localConstructor.newInstance(
          mGoodsId,
          mPreviewUrl,
          mGoodsTitle,
          mPriceRub,
          mColorOptionName,
          mSizeOptionName,
          mCount,
          defectiveId,
          _mask,
          null
      )
    }
  }

  /**
   * A null value is rejected instead of being written as JSON null; null strings inside the object
   * go through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: OrderHistoryEntryGoodsItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tovar_id")
    longAdapter.toJson(writer, value_.mGoodsId)
    writer.name("img")
    nullableStringAdapter.toJson(writer, value_.mPreviewUrl)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.mGoodsTitle)
    writer.name("sum")
    floatAdapter.toJson(writer, value_.mPriceRub)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.mColorOptionName)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.mSizeOptionName)
    writer.name("count")
    intAdapter.toJson(writer, value_.mCount)
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.defectiveId)
    writer.endObject()
  }
}
