/*
 * Moshi adapter that turns RaiseInfo into a JSON object with four snake_case keys and back. It
 * gets its per-type delegate adapters from the Moshi instance once, at construction, and every
 * call reuses them. The Options table fixes which index each key resolves to. toJson rejects a
 * null value and writes the keys in a fixed order. fromJson accepts keys in any order and skips
 * unknown ones, but fails on an explicit null or on any key that never appears.
 */
package ru.mimevan.data.ordering

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RaiseInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RaiseInfo>() {
    /**
     * Order matters, because selectName returns the position of the matched name in this list, so
     * the branches 0 to 3 in fromJson must follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "raise_cost_with_elevator", "raise_cost_without_elevator", "total_weight",
        "raise_info_html",
    )

    /**
     * One Int adapter serves both cost fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(),
        "costWithElevator",
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType!!, emptySet(),
        "totalWeight",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "raiseInfoHtml",
    )

    override fun toJson(writer: JsonWriter, value: RaiseInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("raise_cost_with_elevator")
        intAdapter.toJson(writer, value.costWithElevator)
        writer.name("raise_cost_without_elevator")
        intAdapter.toJson(writer, value.costWithoutElevator)
        writer.name("total_weight")
        doubleAdapter.toJson(writer, value.totalWeight)
        writer.name("raise_info_html")
        stringAdapter.toJson(writer, value.raiseInfoHtml)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RaiseInfo {
        // Each field starts as null so that the end of parsing can tell an absent key from a
        // present one; if a key appears twice, the later value overwrites the earlier one.
        var costWithElevator: Int? = null
        var costWithoutElevator: Int? = null
        var totalWeight: Double? = null
        var raiseInfoHtml: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> costWithElevator =
                    intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "costWithElevator", "raise_cost_with_elevator",
                            reader
                        )
                1 -> costWithoutElevator =
                    intAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "costWithoutElevator", "raise_cost_without_elevator",
                            reader
                        )
                2 -> totalWeight =
                    doubleAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "totalWeight", "total_weight",
                            reader
                        )
                3 -> raiseInfoHtml =
                    stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "raiseInfoHtml", "raise_info_html",
                            reader
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so an object holding only
        // total_weight fails on costWithElevator first.
        return RaiseInfo(
            costWithElevator = costWithElevator ?: throw missingProperty(
                "costWithElevator",
                "raise_cost_with_elevator", reader
            ),
            costWithoutElevator = costWithoutElevator
                ?: throw missingProperty(
                    "costWithoutElevator",
                    "raise_cost_without_elevator", reader
                ),
            totalWeight = totalWeight ?: throw missingProperty(
                "totalWeight", "total_weight",
                reader
            ),
            raiseInfoHtml = raiseInfoHtml ?: throw missingProperty(
                "raiseInfoHtml", "raise_info_html",
                reader
            )
        )
    }

    override fun toString(): String {
        // Returns a fixed label that names the target type.
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("RaiseInfo")
            .append(')').toString()
    }
}
