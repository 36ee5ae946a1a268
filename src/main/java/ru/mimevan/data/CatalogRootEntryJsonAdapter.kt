/*
 * Converts CatalogRootEntry to and from a JSON object with the keys type, image, name,
 * name_text_color and parameters. fromJson reads the keys in any order into locals and records in
 * a bit mask which defaultable fields appeared. It then builds the entry with the plain
 * constructor or with a cached reflective defaults constructor.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.util.HexColor
import ru.mimevan.util.SerializeAsMap

class CatalogRootEntryJsonAdapter(moshi: Moshi) : JsonAdapter<CatalogRootEntry>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so reordering them means
   * renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "image", "name",
      "name_text_color", "parameters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "_typeStr")

  private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      setOf(HexColor()), "colorInt")

  private val mapOfStringStringAtSerializeAsMapAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), setOf(SerializeAsMap(valueType = String::class)), "parameters")

  /**
   * Looked up on the first read that lacks a defaultable key and reused afterwards; Volatile makes
   * the stored reference visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<CatalogRootEntry>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CatalogRootEntry").append(')')
  }

  override fun fromJson(reader: JsonReader): CatalogRootEntry {
    var _typeStr: String? = null
    var image: String? = null
    var name: String? = null
    // Starts at 0 rather than null because the defaults constructor takes a primitive int; while
    // bit 3 stays set, the constructor applies the default instead of this value.
    var colorInt: Int? = 0
    var parameters: Map<String, String>? = null
    // All bits start set, and each key clears its own bit: type bit 0, image bit 1, name bit 2,
    // name_text_color bit 3. A bit still set marks a field to be defaulted, and parameters has no
    // bit because it has no default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _typeStr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_typeStr", "type",
              reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          colorInt = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("colorInt",
              "name_text_color", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> parameters = mapOfStringStringAtSerializeAsMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("parameters", "parameters", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff0 only when all four defaultable keys were read. With only type and name
    // present the mask is 0xfffffffa, so bits 1 and 3 stay set and the reflective path defaults
    // image and name_text_color.
    if (mask == 0xfffffff0.toInt()) {
      // All parameters with defaults are non-null, we can call the constructor
      val result = CatalogRootEntry(
          _typeStr = _typeStr!!,
          image = image!!,
          name = name!!,
          colorInt = colorInt!!,
          parameters = parameters ?: throw Util.missingProperty("parameters", "parameters", reader)
      )

      return result
    }

    // Reflectively invoke the synthetic defaults constructor
    val localConstructor = this.constructorRef ?:
        CatalogRootEntry::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Map::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    val result = localConstructor.newInstance(
        /* _typeStr = */_typeStr,
        /* image = */image,
        /* name = */name,
        /* colorInt = */colorInt,
        /* parameters = */parameters ?: throw Util.missingProperty("parameters", "parameters", reader),
        /* mask = */mask,
        /* constructorMarker = */ null
    )

    return result
  }

  override fun toJson(writer: JsonWriter, value_: CatalogRootEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written each time in a fixed key order, even when it holds its default.
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_._typeStr)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("name_text_color")
    intAtHexColorAdapter.toJson(writer, value_.colorInt)
    writer.name("parameters")
    mapOfStringStringAtSerializeAsMapAdapter.toJson(writer, value_.parameters)
    writer.endObject()
  }
}
