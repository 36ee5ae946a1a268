/*
 * Reads and writes FavoriteDataItemWithoutTime as a JSON object of three numeric keys through one
 * shared Long adapter. fromJson clears one mask bit for each key it reads. It calls the
 * constructor directly when all three keys arrived, and otherwise hands the mask to the reflected
 * Kotlin defaults constructor, which is cached after first use. Null values throw, unknown keys
 * are skipped, and toJson writes all three keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class FavoriteDataItemWithoutTimeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteDataItemWithoutTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id", "color_id", "size_id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "tovar_id")

  /**
   * Volatile so a constructor found by one thread is seen by others; concurrent first calls may
   * each look it up.
   */
  @Volatile
  private var constructorRef: Constructor<FavoriteDataItemWithoutTime>? = null

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("FavoriteDataItemWithoutTime").append(')') }

  public override fun fromJson(reader: JsonReader): FavoriteDataItemWithoutTime {
    var tovar_id: Long = 0L
    var color_id: Long = 0L
    var size_id: Long = 0L
    // Bits 0 to 2 track tovar_id, color_id and size_id, and a bit stays set while its key is
    // missing. Reading only size_id clears bit 2, leaving 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          tovar_id = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tovar_id", "tovar_id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          color_id = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("color_id", "color_id", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          size_id = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("size_id", "size_id", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has exactly bits 0 to 2 cleared, meaning all three keys were read.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FavoriteDataItemWithoutTime(
          tovar_id = tovar_id,
          color_id = color_id,
          size_id = size_id
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FavoriteDataItemWithoutTime> = this.constructorRef ?:
          FavoriteDataItemWithoutTime::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Arguments follow the synthetic signature: the three values, then the mask, then null for
      // the marker. With mask 0xfffffffb, tovar_id and color_id take their declared defaults.
      localConstructor.newInstance(
          tovar_id,
          color_id,
          size_id,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FavoriteDataItemWithoutTime?) {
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
    writer.endObject()
  }
}
