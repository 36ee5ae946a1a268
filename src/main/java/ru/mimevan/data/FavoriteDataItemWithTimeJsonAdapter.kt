/*
 * Reads and writes FavoriteDataItemWithTime as a JSON object with four numeric keys, all through
 * one shared Long adapter. fromJson records which keys arrived in a bitmask. When all four are
 * present it calls the constructor directly. Otherwise it passes the mask to the Kotlin synthetic
 * defaults constructor, which is looked up by reflection once and then cached. Null values are
 * rejected, unknown keys are skipped, and toJson always writes all four keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class FavoriteDataItemWithTimeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteDataItemWithTime>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tovar_id", "color_id", "size_id",
      "add_time")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "tovar_id")

  /**
   * Cache for the defaults constructor. It is volatile so a lookup done by one thread is seen by
   * others, and a race between threads only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FavoriteDataItemWithTime>? = null

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("FavoriteDataItemWithTime").append(')') }

  public override fun fromJson(reader: JsonReader): FavoriteDataItemWithTime {
    var tovar_id: Long = 0L
    var color_id: Long = 0L
    var size_id: Long = 0L
    var add_time: Long = 0L
    // Bit i stays set while parameter i is missing, and starting at -1 marks every parameter as
    // missing. For example, reading only tovar_id and add_time clears bits 0 and 3, leaving
    // 0xfffffff6.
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
        3 -> {
          add_time = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("add_time", "add_time", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means bits 0 to 3 are all cleared, that is, every key was present.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FavoriteDataItemWithTime(
          tovar_id = tovar_id,
          color_id = color_id,
          size_id = size_id,
          add_time = add_time
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FavoriteDataItemWithTime> = this.constructorRef ?:
          FavoriteDataItemWithTime::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask comes second to last, followed by null for the marker argument. Set bits tell the
      // constructor to use the declared default, so with mask 0xfffffff6, color_id and size_id
      // come from their defaults.
      localConstructor.newInstance(
          tovar_id,
          color_id,
          size_id,
          add_time,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FavoriteDataItemWithTime?) {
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
    writer.name("add_time")
    longAdapter.toJson(writer, value_.add_time)
    writer.endObject()
  }
}
