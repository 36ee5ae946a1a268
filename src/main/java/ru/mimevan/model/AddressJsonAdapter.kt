/*
 * Maps Address to and from a JSON object keyed by the names in options. fromJson reads the keys in
 * any order and matches each one to a slot by its index. It reads every value through the one
 * shared String adapter. Only after endObject does it check that all 13 values arrived, and then
 * it builds the Address. toJson writes the same 13 keys in the same fixed order. A null value, a
 * missing key or a null Address throws an exception instead of giving a partial result.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only to look up the String adapter during construction, and the instance is not
 * kept.
 */
class AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {

    /**
     * Key names are listed in the exact order of the when branches in fromJson, because selectName
     * returns a position in this list. Adding or reordering a name here must be mirrored there, or
     * values land in the wrong field.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "address_id",
            "user_city_name",
            "user_city_code",
            "user_city_code_1c",
            "user_address",
            "user_house",
            "user_building",
            "user_flat",
            "user_entrance",
            "user_floor",
            "user_entryphone",
            "is_default",
            "deleted"
        )


    /**
     * One adapter, looked up with no qualifier annotations, reads and writes all 13 fields, since
     * each one is a String. The "id" argument is only the name passed to that lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id"
        )


    /**
     * Capacity 29 fits the result exactly: 21 characters of prefix, 7 of the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(29)
        .append("GeneratedJsonAdapter(")
        .append("Address")
        .append(')')
        .toString()


    /**
     * Keys may come in any order, and unlisted ones are ignored. It throws the Util exception if a
     * listed key holds null or any of the 13 keys is absent.
     */
    override fun fromJson(reader: JsonReader): Address {

        reader.beginObject()

        // Null here means the key has not been seen yet, so the locals stay nullable until the
        // checks after endObject.
        var id: String? = null
        var cityName: String? = null
        var cityCode: String? = null
        var cityCode1c: String? = null
        var street: String? = null
        var house: String? = null
        var building: String? = null
        var flat: String? = null
        var entrance: String? = null
        var floor: String? = null
        var entryphone: String? = null
        var isDefault: String? = null
        var isDeleted: String? = null

        // Each pass consumes one name and its value. If a key appears twice, the later value
        // overwrites the earlier one.
        while (reader.hasNext()) {

            // selectName yields the position of the name in options, or -1 when the name is not
            // listed.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown key: drop both the name and its value
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null throws at once rather than counting as absent. For example,
                // {"address_id": null} fails here, while leaving address_id out fails only after
                // endObject.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "address_id",
                    reader
                )
                1 -> cityName =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cityName",
                        "user_city_name",
                        reader
                    )
                2 -> cityCode =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cityCode",
                        "user_city_code",
                        reader
                    )
                3 -> cityCode1c =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cityCode1c",
                        "user_city_code_1c",
                        reader
                    )
                4 -> street =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "street",
                        "user_address",
                        reader
                    )
                5 -> house =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "house",
                        "user_house",
                        reader
                    )
                6 -> building =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "building",
                        "user_building",
                        reader
                    )
                7 -> flat =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "flat",
                        "user_flat",
                        reader
                    )
                8 -> entrance =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "entrance",
                        "user_entrance",
                        reader
                    )
                9 -> floor =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "floor",
                        "user_floor",
                        reader
                    )
                10 -> entryphone =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "entryphone",
                        "user_entryphone",
                        reader
                    )
                // The error names the property _isDefault rather than isDefault, and the value is
                // kept as a String.
                11 -> isDefault =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "_isDefault",
                        "is_default",
                        reader
                    )
                12 -> isDeleted =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDeleted",
                        "deleted",
                        reader
                    )
            }
        }

        // Presence checks wait until here, because a key can only be called missing once the whole
        // object has been read.
        reader.endObject()

        // Values go to Address by position in options order. Checks run from id onward, and the
        // first absent value throws, so the error names only that one key.
        return Address(
            id ?: throw Util.missingProperty("id", "address_id", reader),
            cityName ?: throw Util.missingProperty(
                "cityName",
                "user_city_name",
                reader
            ),
            cityCode ?: throw Util.missingProperty(
                "cityCode",
                "user_city_code",
                reader
            ),
            cityCode1c ?: throw Util.missingProperty(
                "cityCode1c",
                "user_city_code_1c",
                reader
            ),
            street ?: throw Util.missingProperty(
                "street",
                "user_address",
                reader
            ),
            house ?: throw Util.missingProperty("house", "user_house", reader),
            building ?: throw Util.missingProperty(
                "building",
                "user_building",
                reader
            ),
            flat ?: throw Util.missingProperty("flat", "user_flat", reader),
            entrance ?: throw Util.missingProperty(
                "entrance",
                "user_entrance",
                reader
            ),
            floor ?: throw Util.missingProperty(
                "floor",
                "user_floor",
                reader
            ),
            entryphone ?: throw Util.missingProperty(
                "entryphone",
                "user_entryphone",
                reader
            ),
            isDefault ?: throw Util.missingProperty(
                "_isDefault",
                "is_default",
                reader
            ),
            isDeleted ?: throw Util.missingProperty(
                "isDeleted",
                "deleted",
                reader
            )
        )
    }


    /**
     * Writes all 13 keys in options order, each value passed through stringAdapter.
     */
    override fun toJson(
        writer: JsonWriter,
        value: Address?
    ) {
        // A null Address is refused outright. To write a JSON null, the caller must wrap this
        // adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address_id")
        this.stringAdapter.toJson(
            writer,
            value.id
        )
        writer.name("user_city_name")
        this.stringAdapter.toJson(
            writer,
            value.cityName
        )
        writer.name("user_city_code")
        this.stringAdapter.toJson(
            writer,
            value.cityCode
        )
        writer.name("user_city_code_1c")
        this.stringAdapter.toJson(
            writer,
            value.cityCode1c
        )
        writer.name("user_address")
        this.stringAdapter.toJson(
            writer,
            value.street
        )
        writer.name("user_house")
        this.stringAdapter.toJson(
            writer,
            value.house
        )
        writer.name("user_building")
        this.stringAdapter.toJson(
            writer,
            value.building
        )
        writer.name("user_flat")
        this.stringAdapter.toJson(
            writer,
            value.flat
        )
        writer.name("user_entrance")
        this.stringAdapter.toJson(
            writer,
            value.entrance
        )
        writer.name("user_floor")
        this.stringAdapter.toJson(
            writer,
            value.floor
        )
        writer.name("user_entryphone")
        this.stringAdapter.toJson(
            writer,
            value.entryphone
        )
        writer.name("is_default")
        this.stringAdapter.toJson(
            writer,
            value._isDefault
        )
        writer.name("deleted")
        this.stringAdapter.toJson(
            writer,
            value.isDeleted
        )
        writer.endObject()
    }
}
