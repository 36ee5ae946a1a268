/*
 * Converts DeliveryDayEntry to and from JSON via Moshi. One string adapter is shared by day and
 * description. A list adapter hands each time entry to the adapter Moshi supplies for
 * DeliveryTimeEntry. fromJson collects the three keys in any order into nullable locals and skips
 * unknown keys. It builds the entry only once all three are present and non-null.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeliveryDayEntryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeliveryDayEntry>() {
  /**
   * Index 0 is day, 1 is description and 2 is times in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("day", "description", "times")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "day")

  private val listOfDeliveryTimeEntryAdapter: JsonAdapter<List<DeliveryTimeEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryTimeEntry::class.java),
      emptySet(), "times")

  /**
   * 38 is 21 prefix characters, plus 16 for DeliveryDayEntry, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("DeliveryDayEntry").append(')') }

  override fun fromJson(reader: JsonReader): DeliveryDayEntry {
    var day: String? = null
    var description: String? = null
    var times: List<DeliveryTimeEntry>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws at once; for example, {"day": null} fails here
        // rather than at the missing-property check.
        0 -> day = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
        1 -> description = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("description", "description", reader)
        2 -> times = listOfDeliveryTimeEntryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("times", "times", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty times array is accepted and gives an empty list; only an absent times key throws
    // here.
    return DeliveryDayEntry(
        day = day ?: throw Util.missingProperty("day", "day", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        times = times ?: throw Util.missingProperty("times", "times", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: DeliveryDayEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("day")
    stringAdapter.toJson(writer, value_.day)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("times")
    listOfDeliveryTimeEntryAdapter.toJson(writer, value_.times)
    writer.endObject()
  }
}
