/*
 * Converts UpdateUserAddressEntry to and from a JSON object. fromJson accepts the keys in any
 * order through the options table and requires all nine strings to be present and non-null. It
 * records in a bit mask whether user_default_address was read. If it was, the primary constructor
 * is called directly. Otherwise a synthetic constructor is looked up once, cached in
 * constructorRef, and given the mask so the class default applies. toJson writes all ten keys in a
 * fixed order.
 */
package ru.mimevan.data.user

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateUserAddressEntryJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateUserAddressEntry>() {
    /**
     * Filled the first time the synthetic constructor is needed; volatile so a reference stored by
     * one thread is visible to other threads using this adapter.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateUserAddressEntry>? = null

    /**
     * Each name's position here is the index that selectName returns, so this order must match the
     * when branches in fromJson; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("address_id", "user_city_code", "user_address", "user_house",
                "user_building", "user_flat", "user_entrance", "user_floor",
                "user_entryphone", "user_default_address")

    /**
     * One String adapter serves all nine string properties for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_default_address")

    override fun toString(): String = "GeneratedJsonAdapter(UpdateUserAddressEntry)"

    override fun fromJson(reader: JsonReader): UpdateUserAddressEntry {
        // Bit i stands for constructor parameter i. All bits start set, meaning "use the default",
        // and a bit is cleared only when its property is read; only bit 9 is ever cleared here.
        var _mask0 = -1
        var id: String? = null
        var cityCode: String? = null
        var address: String? = null
        var house: String? = null
        var building: String? = null
        var flat: String? = null
        var entrance: String? = null
        var floor: String? = null
        var entryhpone: String? = null
        // Starts at 0 rather than null so both construction paths get a non-null Int; when the key
        // is absent, the set mask bit makes the synthetic constructor ignore this value.
        var user_default_address: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values; a repeated known
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here with unexpectedNull, while an absent
                    // key is caught only after the loop with missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "address_id", reader)
                }

                1 -> {
                    cityCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cityCode", "user_city_code", reader)
                }

                2 -> {
                    address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "user_address", reader)
                }

                3 -> {
                    house = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("house", "user_house", reader)
                }

                4 -> {
                    building = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("building", "user_building", reader)
                }

                5 -> {
                    flat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flat", "user_flat", reader)
                }

                6 -> {
                    entrance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entrance", "user_entrance", reader)
                }

                7 -> {
                    floor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("floor", "user_floor", reader)
                }

                8 -> {
                    entryhpone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "entryhpone", "user_entryphone", reader)
                }

                9 -> {
                    user_default_address = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_default_address", "user_default_address", reader)
                    // Clearing bit 9 (0x200) marks user_default_address as supplied: -1 and
                    // 0x200.inv() gives 0xFFFFFDFF, that is -513.
                    _mask0 = _mask0 and 0x200.inv()
                }

            }
        }
        reader.endObject()
        // The mask equals 0xFFFFFDFF only when bit 9 was cleared, which means the key was present.
        if (_mask0 == 0xfffffdff.toInt()) {
             return UpdateUserAddressEntry(
                id = id ?: throw Util.missingProperty("id", "address_id", reader),
                cityCode = cityCode ?: throw Util.missingProperty("cityCode", "user_city_code", reader),
                address = address ?: throw Util.missingProperty("address", "user_address", reader),
                house = house ?: throw Util.missingProperty("house", "user_house", reader),
                building = building ?: throw Util.missingProperty("building", "user_building", reader),
                flat = flat ?: throw Util.missingProperty("flat", "user_flat", reader),
                entrance = entrance ?: throw Util.missingProperty("entrance", "user_entrance", reader),
                floor = floor ?: throw Util.missingProperty("floor", "user_floor", reader),
                entryhpone = entryhpone ?: throw Util.missingProperty("entryhpone", "user_entryphone", reader),
                user_default_address = user_default_address!!

            )
        }

        // user_default_address was absent: use the synthetic constructor that applies its default
        val localConstructor: Constructor<UpdateUserAddressEntry> = this.constructorRef
            ?: UpdateUserAddressEntry::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask's set bit 9 tells the constructor to substitute the declared default 0; the
        // final marker argument is passed as null.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "address_id", reader),
            cityCode ?: throw Util.missingProperty("cityCode", "user_city_code", reader),
            address ?: throw Util.missingProperty("address", "user_address", reader),
            house ?: throw Util.missingProperty("house", "user_house", reader),
            building ?: throw Util.missingProperty("building", "user_building", reader),
            flat ?: throw Util.missingProperty("flat", "user_flat", reader),
            entrance ?: throw Util.missingProperty("entrance", "user_entrance", reader),
            floor ?: throw Util.missingProperty("floor", "user_floor", reader),
            entryhpone ?: throw Util.missingProperty("entryhpone", "user_entryphone", reader),
            user_default_address,
            _mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserAddressEntry?) {
        if (value_ == null) {
            // Null is never written as JSON null; callers must wrap this adapter with nullSafe to
            // allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("address_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("user_city_code")
        stringAdapter.toJson(writer, value_.cityCode)
        writer.name("user_address")
        stringAdapter.toJson(writer, value_.address)
        writer.name("user_house")
        stringAdapter.toJson(writer, value_.house)
        writer.name("user_building")
        stringAdapter.toJson(writer, value_.building)
        writer.name("user_flat")
        stringAdapter.toJson(writer, value_.flat)
        writer.name("user_entrance")
        stringAdapter.toJson(writer, value_.entrance)
        writer.name("user_floor")
        stringAdapter.toJson(writer, value_.floor)
        writer.name("user_entryphone")
        stringAdapter.toJson(writer, value_.entryhpone)
        writer.name("user_default_address")
        // The flag is written even when it holds the default 0, so the output always has all ten
        // keys.
        intAdapter.toJson(writer, value_.user_default_address)
        writer.endObject()
    }
}
