/*
 * Converts DeliveryTimeEntry to and from a JSON object with the keys time, interval_id and
 * description. fromJson walks the object's names once, matches each against options, and passes
 * the value to a per-type adapter taken from the Moshi instance at construction. Unknown keys are
 * skipped. toJson always writes all three keys and hands null time or interval id to the nullable
 * adapters.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The adapters are created once per instance, so reading and writing do no further Moshi lookups.
 */
class DeliveryTimeEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeliveryTimeEntry>() {
  /**
   * Option indices 0, 1, 2 map to epochSecond, intervalId and description in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time", "interval_id",
      "description")

  /**
   * The boxed Long type, not the primitive one, is what lets a JSON null or absent time reach the
   * nullable field.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "epochSecond")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "intervalId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  /**
   * The capacity 39 is the exact length of the result: "GeneratedJsonAdapter(" is 21 characters,
   * "DeliveryTimeEntry" 17 and ")" 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DeliveryTimeEntry").append(')') }

  override fun fromJson(reader: JsonReader): DeliveryTimeEntry {
    var epochSecond: Long? = null
    var intervalId: Int? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // time and interval_id may be absent or null; both default to null.
        0 -> epochSecond = nullableLongAdapter.fromJson(reader)
        1 -> intervalId = nullableIntAdapter.fromJson(reader)
        // A description that is present but null fails here with unexpectedNull. An absent
        // description fails later, at construction, with missingProperty.
        2 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // endObject must run before construction so the reader sits past the object even when a
    // property error is thrown.
    return DeliveryTimeEntry(
        epochSecond = epochSecond,
        intervalId = intervalId,
        description = description ?: throw Util.missingProperty("description", "description",
            reader)
    )
  }

  /**
   * Null input throws; wrap in nullSafe() to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: DeliveryTimeEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    nullableLongAdapter.toJson(writer, value_.epochSecond)
    writer.name("interval_id")
    nullableIntAdapter.toJson(writer, value_.intervalId)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }
}
