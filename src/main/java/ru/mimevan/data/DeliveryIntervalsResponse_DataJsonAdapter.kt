/*
 * Converts the Data object between JSON and Kotlin. The two schedule arrays go through one shared
 * list adapter, and support_info goes through a separate adapter; both are fetched from Moshi when
 * this adapter is built. fromJson collects each recognised key into a nullable local and skips
 * unknown keys. Only after the object closes does it check that both lists arrived. toJson writes
 * all three keys in a fixed order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.DeliveryIntervalsResponse.Data
import ru.mimevan.data.DeliveryIntervalsResponse.DeliveryScheduleEntry
import ru.mimevan.data.DeliveryIntervalsResponse.SupportInfo

class DeliveryIntervalsResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Data>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("courier_delivery", "pickup_delivery", "support_info")

    /**
     * One adapter instance serves both courier_delivery and pickup_delivery because they share the
     * element type, so the label courierDeliverySchedules is attached even when it reads pickup
     * lists.
     */
    private val listOfDeliveryScheduleEntryAdapter:
        JsonAdapter<List<DeliveryScheduleEntry>> =
        moshi.adapter<List<DeliveryScheduleEntry>>(
            Types.newParameterizedType(
                List::class.java,
                DeliveryScheduleEntry::class.java,
            ),
            emptySet(),
            "courierDeliverySchedules",
        )

    private val nullableSupportInfoAdapter: JsonAdapter<SupportInfo?> =
        moshi.adapter<SupportInfo?>(
            SupportInfo::class.java,
            emptySet(),
            "supportInfo",
        )

    override fun fromJson(reader: JsonReader): Data {
        var courierDeliverySchedules: List<DeliveryScheduleEntry>? = null
        var pickupDeliverySchedules: List<DeliveryScheduleEntry>? = null
        var supportInfo: SupportInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the Options order: 0 is courier_delivery, 1 is pickup_delivery, 2 is
            // support_info, and -1 is anything else. A repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> courierDeliverySchedules =
                    listOfDeliveryScheduleEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "courierDeliverySchedules",
                        "courier_delivery",
                        reader,
                    )
                1 -> pickupDeliverySchedules =
                    listOfDeliveryScheduleEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pickupDeliverySchedules",
                        "pickup_delivery",
                        reader,
                    )
                // Unlike the lists, this result is stored with no null check, and if the key never
                // appears supportInfo simply stays null.
                2 -> supportInfo = nullableSupportInfoAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An empty array is accepted and yields an empty list; only a missing or null array fails.
        // For example, {"courier_delivery": []} with no pickup_delivery throws for pickup_delivery
        // here.
        return Data(
            courierDeliverySchedules = courierDeliverySchedules ?: throw Util.missingProperty(
                "courierDeliverySchedules",
                "courier_delivery",
                reader,
            ),
            pickupDeliverySchedules = pickupDeliverySchedules ?: throw Util.missingProperty(
                "pickupDeliverySchedules",
                "pickup_delivery",
                reader,
            ),
            supportInfo = supportInfo,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Data?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("courier_delivery")
        listOfDeliveryScheduleEntryAdapter.toJson(writer, value.courierDeliverySchedules)

        writer.name("pickup_delivery")
        listOfDeliveryScheduleEntryAdapter.toJson(writer, value.pickupDeliverySchedules)

        // support_info is always written, and a null value is passed straight to its adapter.
        writer.name("support_info")
        nullableSupportInfoAdapter.toJson(writer, value.supportInfo)
        writer.endObject()
    }

    /**
     * 52 = 21 + 30 + 1, the length of the built label.
     */
    override fun toString(): String =
        buildString(52) {
            append("GeneratedJsonAdapter(").append("DeliveryIntervalsResponse.Data")
                .append(')')
        }
}
