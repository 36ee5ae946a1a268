/*
 * Converts MainPageSection to and from a JSON object with Moshi. Each of the four keys is
 * required: a JSON null throws unexpectedNull while reading, and a key never seen throws
 * missingProperty after the object closes. Unknown keys are skipped, and a repeated key keeps its
 * last value.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.util.SerializeAsMap

class MainPageSectionJsonAdapter(moshi: Moshi) : JsonAdapter<MainPageSection>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "image", "name",
      "parameters")

  private val typeAdapter: JsonAdapter<MainPageSection.Type> =
      moshi.adapter(MainPageSection.Type::class.java, emptySet(), "type")

  /**
   * Shared by image and name, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  /**
   * Passing the SerializeAsMap qualifier in the annotation set requests the adapter Moshi has for
   * that qualifier, not an unqualified map adapter.
   */
  private val mapOfStringStringAtSerializeAsMapAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), setOf(SerializeAsMap(valueType = String::class)), "parameters")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MainPageSection").append(')') }

  override fun fromJson(reader: JsonReader): MainPageSection {
    var type: MainPageSection.Type? = null
    var image: String? = null
    var name: String? = null
    var parameters: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once, naming the property and the reader's path.
        0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> parameters = mapOfStringStringAtSerializeAsMapAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("parameters", "parameters", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local still null here means its key never appeared in the object.
    return MainPageSection(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        parameters = parameters ?: throw Util.missingProperty("parameters", "parameters", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MainPageSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("parameters")
    // Written through the same qualified adapter used for reading.
    mapOfStringStringAtSerializeAsMapAdapter.toJson(writer, value_.parameters)
    writer.endObject()
  }
}
