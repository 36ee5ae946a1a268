/*
 * Reads and writes a DeliveryScheduleEntry. Both integer ids go through one Int adapter, and the
 * days array goes through a list adapter that hands each element to Moshi's adapter for
 * DeliveryDayEntry. fromJson fills three nullable locals while scanning keys, skips unknown ones,
 * and requires all three once the object closes. toJson emits delivery_id, tk_id and days in that
 * order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.DeliveryIntervalsResponse.DeliveryScheduleEntry
import ru.mimevan.data.ordering.DeliveryDayEntry

class DeliveryIntervalsResponse_DeliveryScheduleEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeliveryScheduleEntry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("delivery_id", "tk_id", "days")

    /**
     * The same Int adapter decodes both delivery_id and tk_id, though it is looked up with the
     * label deliveryId.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.java,
            emptySet(),
            "deliveryId",
        )

    private val listOfDeliveryDayEntryAdapter:
        JsonAdapter<List<DeliveryDayEntry>> =
        moshi.adapter<List<DeliveryDayEntry>>(
            Types.newParameterizedType(
                List::class.java,
                DeliveryDayEntry::class.java,
            ),
            emptySet(),
            "days",
        )

    override fun fromJson(reader: JsonReader): DeliveryScheduleEntry {
        var deliveryId: Int? = null
        var tkId: Int? = null
        var days: List<DeliveryDayEntry>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // 0 is delivery_id, 1 is tk_id, 2 is days and -1 is any other key. For an unknown key,
            // both the name and the value are skipped so the loop stays aligned on the next key.
            when (reader.selectName(options)) {
                // A JSON null id throws right away rather than waiting for the missing-property
                // check, so {"delivery_id": null} fails at that value.
                0 -> deliveryId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deliveryId",
                    "delivery_id",
                    reader,
                )
                1 -> tkId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tkId",
                    "tk_id",
                    reader,
                )
                2 -> days =
                    listOfDeliveryDayEntryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "days",
                        "days",
                        reader,
                    )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Every field is required with no default. An object {"delivery_id": 3, "days": []}
        // reaches this point with tkId still null and throws for tk_id.
        return DeliveryScheduleEntry(
            deliveryId = deliveryId ?: throw Util.missingProperty(
                "deliveryId",
                "delivery_id",
                reader,
            ),
            tkId = tkId ?: throw Util.missingProperty(
                "tkId",
                "tk_id",
                reader,
            ),
            days = days ?: throw Util.missingProperty(
                "days",
                "days",
                reader,
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DeliveryScheduleEntry?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("delivery_id")
        intAdapter.toJson(writer, value.deliveryId)
        writer.name("tk_id")
        intAdapter.toJson(writer, value.tkId)
        writer.name("days")
        listOfDeliveryDayEntryAdapter.toJson(writer, value.days)
        writer.endObject()
    }

    /**
     * 69 = 21 + 47 + 1 characters of the built label.
     */
    override fun toString(): String =
        buildString(69) {
            append("GeneratedJsonAdapter(").append("DeliveryIntervalsResponse.DeliveryScheduleEntry")
                .append(')')
        }
}
