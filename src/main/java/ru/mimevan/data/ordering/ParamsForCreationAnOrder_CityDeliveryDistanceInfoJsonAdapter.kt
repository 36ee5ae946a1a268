/*
 * Reads and writes CityDeliveryDistanceInfo as a JSON object with three string keys, each mapped
 * by its position in options to one field. All three keys are required and none may be null: an
 * explicit null throws unexpectedNull while reading, and an absent key throws missingProperty
 * after the object closes. With no defaults there is no mask, so the constructor is called
 * directly. Unknown keys are skipped along with their values.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ru.mimevan.data.ordering.ParamsForCreationAnOrder.CityDeliveryDistanceInfo

/**
 * Adapter for [ParamsForCreationAnOrder.CityDeliveryDistanceInfo].
 */
@Suppress("ktlint:standard:function-naming")
internal class ParamsForCreationAnOrder_CityDeliveryDistanceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CityDeliveryDistanceInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("km_inside_distance", "text_inside_area",
      "text_outside_area")

  /**
   * One String adapter serves all three fields, so kmInsideDistance is typed as a String, not a
   * number.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "kmInsideDistance")

  /**
   * The capacity of 71 is the exact length: 21 chars for the prefix, 49 for the qualified name and
   * 1 for ")".
   */
  override fun toString(): String = buildString(71) {
    append("GeneratedJsonAdapter(").append("ParamsForCreationAnOrder.CityDeliveryDistanceInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): CityDeliveryDistanceInfo {
    var kmInsideDistance: String? = null
    var textInsideArea: String? = null
    var textOutsideArea: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> kmInsideDistance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kmInsideDistance",
            "km_inside_distance", reader)

        1 -> textInsideArea = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textInsideArea",
            "text_inside_area", reader)

        2 -> textOutsideArea = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textOutsideArea",
            "text_outside_area", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so when several keys are missing the error names the
    // first of them, kmInsideDistance before textInsideArea.
    return CityDeliveryDistanceInfo(kmInsideDistance = kmInsideDistance ?:
        throw Util.missingProperty("kmInsideDistance", "km_inside_distance", reader), textInsideArea =
        textInsideArea ?: throw Util.missingProperty("textInsideArea", "text_inside_area", reader),
        textOutsideArea = textOutsideArea ?: throw Util.missingProperty("textOutsideArea", "text_outside_area", reader)
        )
  }

  /**
   * Always emits all three keys, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: CityDeliveryDistanceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("km_inside_distance")
    stringAdapter.toJson(writer, value_.kmInsideDistance)
    writer.name("text_inside_area")
    stringAdapter.toJson(writer, value_.textInsideArea)
    writer.name("text_outside_area")
    stringAdapter.toJson(writer, value_.textOutsideArea)
    writer.endObject()
  }
}
