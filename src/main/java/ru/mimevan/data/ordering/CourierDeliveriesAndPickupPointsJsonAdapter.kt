/*
 * Converts CourierDeliveriesAndPickupPoints to and from JSON with Moshi. The point list and the
 * nested minimum-cost object go to adapters taken from the Moshi instance when the adapter is
 * constructed. fromJson walks the object's keys and fills nullable locals. It skips unknown keys
 * and throws if either property is JSON null or absent. toJson writes both keys in a fixed order
 * and rejects a null value.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CourierDeliveriesAndPickupPointsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CourierDeliveriesAndPickupPoints>() {
  /**
   * The order of the keys sets the indices that selectName returns in fromJson: 0 for the list and
   * 1 for the nested object.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("courier_delivery_list",
      "min_dates_costs_for_delivery")

  private val listOfPickupPointAdapter: JsonAdapter<List<PickupPoint>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PickupPoint::class.java),
      emptySet(), "courierDeliveryPoints")

  private val minDatesCostsForDeliveryAdapter:
      JsonAdapter<CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery> =
      moshi.adapter(CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery::class.java,
      emptySet(), "minDatesCostsForDelivery")

  /**
   * The capacity of 54 is the exact length: 21 for the prefix, 32 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CourierDeliveriesAndPickupPoints").append(')') }

  override fun fromJson(reader: JsonReader): CourierDeliveriesAndPickupPoints {
    var courierDeliveryPoints: List<PickupPoint>? = null
    var minDatesCostsForDelivery: CourierDeliveriesAndPickupPoints.MinDatesCostsForDelivery? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the last value wins, because each match simply reassigns the
      // local.
      when (reader.selectName(options)) {
        0 -> courierDeliveryPoints = listOfPickupPointAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("courierDeliveryPoints", "courier_delivery_list", reader)
        1 -> minDatesCostsForDelivery = minDatesCostsForDeliveryAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("minDatesCostsForDelivery", "min_dates_costs_for_delivery", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks come after endObject, so keys may arrive in any order. A key that never appears
    // leaves its local null and raises a missing-property error.
    return CourierDeliveriesAndPickupPoints(
        courierDeliveryPoints = courierDeliveryPoints ?: throw
            Util.missingProperty("courierDeliveryPoints", "courier_delivery_list", reader),
        minDatesCostsForDelivery = minDatesCostsForDelivery ?: throw
            Util.missingProperty("minDatesCostsForDelivery", "min_dates_costs_for_delivery",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CourierDeliveriesAndPickupPoints?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("courier_delivery_list")
    listOfPickupPointAdapter.toJson(writer, value_.courierDeliveryPoints)
    writer.name("min_dates_costs_for_delivery")
    minDatesCostsForDeliveryAdapter.toJson(writer, value_.minDatesCostsForDelivery)
    writer.endObject()
  }
}
