/*
 * Reads and writes the nested minimum cost and date object through Moshi, requiring both string
 * properties and rejecting nulls in either direction. fromJson accepts the keys in any order and
 * ignores unknown ones. toJson always writes cost before date.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CourierDeliveriesAndPickupPoints_MinDatesCostsForDeliveryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery>() {
  /**
   * Index 0 is the cost and index 1 is the date in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("min_delivery_cost",
      "min_delivery_date")

  /**
   * One string adapter serves both properties, since they share the String type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "minDeliveryCost")

  /**
   * 79 is the exact length: 21 prefix characters, 57 for the qualified class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(79) {
      append("GeneratedJsonAdapter(").append("CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery")
      .append(')') }

  override fun fromJson(reader: JsonReader): CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery {
    var minDeliveryCost: String? = null
    var minDeliveryDate: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key throws at once, before the rest of the object is
        // read.
        0 -> minDeliveryCost = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("minDeliveryCost", "min_delivery_cost", reader)
        1 -> minDeliveryDate = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("minDeliveryDate", "min_delivery_date", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input fails here, with an error that names both the Kotlin property
    // and the JSON key.
    return CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery(
        minDeliveryCost = minDeliveryCost ?: throw
            Util.missingProperty("minDeliveryCost", "min_delivery_cost", reader),
        minDeliveryDate = minDeliveryDate ?: throw
            Util.missingProperty("minDeliveryDate", "min_delivery_date", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("min_delivery_cost")
    stringAdapter.toJson(writer, value_.minDeliveryCost)
    writer.name("min_delivery_date")
    stringAdapter.toJson(writer, value_.minDeliveryDate)
    writer.endObject()
  }
}
