/*
 * Converts the Center point of a city's coordinates to and from a JSON object with two string
 * keys, latitude and longitude. fromJson reads the keys in any order into locals, skips unknown
 * keys, and builds the object only after the closing brace. toJson writes both keys in a fixed
 * order. Both directions share one String adapter taken from Moshi at construction.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CityInfoDetailed_CityCoordinates_CenterJsonAdapter(moshi: Moshi) :
    JsonAdapter<CityInfoDetailed.CityCoordinates.Center>() {
    /**
     * The key order fixes the indices selectName returns: 0 for latitude, 1 for longitude, -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "latitude")

    /**
     * 61 is the exact result length: 21 prefix characters, 39 for the type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("CityInfoDetailed.CityCoordinates.Center").append(')')
    }

    override fun fromJson(reader: JsonReader): CityInfoDetailed.CityCoordinates.Center {
        reader.beginObject()
        var latitude: String? = null
        var longitude: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    latitude = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null fails at once; a repeated key just overwrites the
                    // earlier value.
                    if (latitude == null) {
                        throw Util.unexpectedNull("latitude", "latitude", reader)
                    }
                }
                1 -> {
                    longitude = this.stringAdapter.fromJson(reader)
                    if (longitude == null) {
                        throw Util.unexpectedNull("longitude", "longitude", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and raises a missing-property error
        // here, after the whole object was consumed.
        return CityInfoDetailed.CityCoordinates.Center(
                latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CityInfoDetailed.CityCoordinates.Center?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("latitude")
        this.stringAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        this.stringAdapter.toJson(writer, value_.longitude)
        writer.endObject()
    }
}
