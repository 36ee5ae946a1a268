/*
 * Converts CartDataItem to and from a JSON object with Moshi. fromJson reads keys in any order and
 * passes each value to the shared Long or Int adapter. It records in a bitmask which of the eight
 * fields appeared, and that mask picks the constructor: the direct call, or the Kotlin defaults
 * constructor, found once by reflection and then cached. toJson always writes all eight fields in
 * declaration order.
 */
package ru.mimevan.data

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class CartDataItemJsonAdapter(moshi: Moshi) : JsonAdapter<CartDataItem>() {
  /**
   * selectName returns a position in this table, so the when branches 0 to 7 must keep this exact
   * order; a name not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id", "color_id", "size_id",
      "defective_id", "komplekt_of", "user_id", "cnt", "add_time")

  /**
   * This one Long adapter serves all six Long fields, not only tovar_id.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "tovar_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  /**
   * Caches the reflective constructor lookup; volatile lets other threads see the stored value,
   * and if two threads race, both look it up and either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<CartDataItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "CartDataItem" + ")"

  override fun fromJson(reader: JsonReader): CartDataItem {
    var tovar_id: Long? = 0L
    var color_id: Long? = 0L
    var size_id: Long? = 0L
    var defective_id: Long? = 0L
    var komplekt_of: Long? = 0L
    var user_id: Int? = 0
    var cnt: Int? = 0
    var add_time: Long? = 0L
    // Starts with all bits set, and bit i is cleared when field i is read, so a set bit among the
    // low eight marks a field left to its default. A repeated key overwrites the value and clears
    // the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws rather than falling back to the zero default.
          tovar_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tovar_id",
              "tovar_id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          color_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_id",
              "color_id", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          size_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size_id", "size_id",
              reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          defective_id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defective_id",
              "defective_id", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          komplekt_of = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("komplekt_of",
              "komplekt_of", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          user_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          cnt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cnt", "cnt", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          add_time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("add_time",
              "add_time", reader)
          mask0 = mask0 and 0x80.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only all eight low bits cleared gives 0xffffff00. Example: JSON with just tovar_id and cnt
    // gives -1 and ~0x1 and ~0x40 = 0xffffffbe, so the reflective path runs.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CartDataItem(
          tovar_id = tovar_id!!,
          color_id = color_id!!,
          size_id = size_id!!,
          defective_id = defective_id!!,
          komplekt_of = komplekt_of!!,
          user_id = user_id!!,
          cnt = cnt!!,
          add_time = add_time!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CartDataItem> = this.constructorRef ?:
          CartDataItem::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the eight values, then the mask telling the defaults constructor which of
      // them to replace with zero, then null for the marker.
      return localConstructor.newInstance(
          tovar_id,
          color_id,
          size_id,
          defective_id,
          komplekt_of,
          user_id,
          cnt,
          add_time,
          mask0,
          null
      )
    }
  }

  /**
   * Every field is written, zeros included, so reading the output back takes the direct
   * constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: CartDataItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tovar_id")
    longAdapter.toJson(writer, value_.tovar_id)
    writer.name("color_id")
    longAdapter.toJson(writer, value_.color_id)
    writer.name("size_id")
    longAdapter.toJson(writer, value_.size_id)
    writer.name("defective_id")
    longAdapter.toJson(writer, value_.defective_id)
    writer.name("komplekt_of")
    longAdapter.toJson(writer, value_.komplekt_of)
    writer.name("user_id")
    intAdapter.toJson(writer, value_.user_id)
    writer.name("cnt")
    intAdapter.toJson(writer, value_.cnt)
    writer.name("add_time")
    longAdapter.toJson(writer, value_.add_time)
    writer.endObject()
  }
}
