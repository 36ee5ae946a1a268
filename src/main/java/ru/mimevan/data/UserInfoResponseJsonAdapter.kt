/*
 * Converts between JSON objects and UserInfoResponse through Moshi, handing each field to a
 * sub-adapter built once in the constructor from the shared Moshi instance. Reading walks the
 * object's keys and matches them against a fixed name table. Each decoded value goes into a local
 * variable, and a bitmask records which constructor fields were seen. Complete input goes through
 * the ordinary constructor, while incomplete input goes through a defaults constructor that is
 * found by reflection and cached across calls. The errors value is set on the built object
 * afterwards, and writing emits all eighteen keys in the table's order.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import ru.mimevan.util.SerializeAsMap
import ru.mimevan.util.ServErrorList

/**
 * Moshi-адаптер для [UserInfoResponse] с поддержкой @[SerializeAsMap] на полях.
 */
class UserInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfoResponse>() {

    /**
     * selectName returns the position of the matched key in this list, or -1 for an unknown key.
     * The order here must therefore match the when branches in fromJson, and for the first 17
     * names it must also match the bit each branch clears in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "first_name", "last_name", "patronymic_name", "phone", "dop_phone",
        "user_email", "user_img", "street", "house", "building", "flat",
        "rating_info", "isRegular", "user_orders_cnt", "user_success_orders_cnt",
        "user_basket", "user_favorites", "errors"
    )

    /**
     * One String adapter serves every text field, including isRegular.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "first_name"
    )

    private val listOfProductRate2Adapter: JsonAdapter<List<ProductRate2>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductRate2::class.java),
            emptySet(), "rating_info"
        )

    /**
     * Primitive int adapter for both order counters; a JSON null for either counter is rejected in
     * fromJson rather than becoming 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet(), "user_orders_cnt"
    )

    /**
     * The SerializeAsMap qualifier carrying CartDataItem makes Moshi resolve the adapter
     * registered for that qualifier instead of a plain map adapter, so the basket is read and
     * written in whatever form that adapter defines.
     */
    private val mapOfStringCartDataItemAtSerializeAsMapAdapter: JsonAdapter<Map<String, CartDataItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, CartDataItem::class.java
            ),
            setOf(SerializeAsMap(CartDataItem::class)),
            "user_basket"
        )

    /**
     * Same qualified lookup as the basket adapter, with FavoriteDataItemWithTime as the
     * qualifier's class.
     */
    private val mapOfStringFavoriteDataItemWithTimeAtSerializeAsMapAdapter: JsonAdapter<Map<String, FavoriteDataItemWithTime>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, FavoriteDataItemWithTime::class.java
            ),
            setOf(SerializeAsMap(FavoriteDataItemWithTime::class)),
            "user_favorites"
        )

    /**
     * errors has no constructor parameter, so this adapter's result is applied to the object after
     * construction.
     */
    private val servErrorListAdapter: JsonAdapter<ServErrorList> = moshi.adapter(
        ServErrorList::class.java, emptySet(), "errors"
    )

    @Volatile
    private var constructorRef: Constructor<UserInfoResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserInfoResponse)"

    /**
     * Reads one JSON object. An explicit null in any known key throws a JsonDataException naming
     * that key, while an absent key leaves its parameter to the constructor default.
     */
    override fun fromJson(reader: JsonReader): UserInfoResponse {
        reader.beginObject()
        var first_name: String? = null
        var last_name: String? = null
        var patronymic_name: String? = null
        var phone: String? = null
        var dop_phone: String? = null
        var user_email: String? = null
        var user_img: String? = null
        var street: String? = null
        var house: String? = null
        var building: String? = null
        var flat: String? = null
        var rating_info: List<ProductRate2>? = null
        var isRegular: String? = null
        // The counters start at 0 only as placeholders; when a counter is absent its bit stays set
        // and the defaults constructor replaces the 0.
        var user_orders_cnt: Int = 0
        var user_success_orders_cnt: Int = 0
        var user_basket: Map<String, CartDataItem>? = null
        var user_favorites: Map<String, FavoriteDataItemWithTime>? = null
        var errors: ServErrorList? = null
        // A cleared bit marks a constructor parameter that was present in the JSON
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // stringAdapter yields null for a JSON null and the elvis turns that into an
                    // exception, so a field cannot be present yet null.
                    first_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first_name", "first_name", reader)
                    // Clearing bit 0 marks first_name as present; each later branch clears the
                    // next power of two, up to 0x10000 for user_favorites.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    last_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("last_name", "last_name", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    patronymic_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("patronymic_name", "patronymic_name", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    dop_phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dop_phone", "dop_phone", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    user_email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_email", "user_email", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    user_img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_img", "user_img", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    street = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("street", "street", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    house = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("house", "house", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    building = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("building", "building", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    flat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flat", "flat", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    rating_info = listOfProductRate2Adapter.fromJson(reader) ?: throw Util.unexpectedNull("rating_info", "rating_info", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    isRegular = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRegular", "isRegular", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    user_orders_cnt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_orders_cnt", "user_orders_cnt", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    user_success_orders_cnt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_success_orders_cnt", "user_success_orders_cnt", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    user_basket = mapOfStringCartDataItemAtSerializeAsMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_basket", "user_basket", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    user_favorites = mapOfStringFavoriteDataItemWithTimeAtSerializeAsMapAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_favorites", "user_favorites", reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                // This branch has no mask bit because errors is outside the constructor, so its
                // absence never forces the defaults path.
                17 -> errors = servErrorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errors", "errors", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Bits 0 to 16 stand for the 17 constructor parameters and start set because mask0 begins
        // at -1. Only when all of them have been cleared does mask0 equal 0xfffe0000, with bits 17
        // to 31 still set. For example, if only user_img is missing, bit 0x40 remains, mask0 is
        // 0xfffe0040, and the else branch runs.
        val result: UserInfoResponse = if (mask0 == 0xfffe0000.toInt()) {
            // Every bit cleared means every local was assigned a non-null value, which is why
            // these casts hold here.
            UserInfoResponse(
                first_name = first_name as String,
                last_name = last_name as String,
                patronymic_name = patronymic_name as String,
                phone = phone as String,
                dop_phone = dop_phone as String,
                user_email = user_email as String,
                user_img = user_img as String,
                street = street as String,
                house = house as String,
                building = building as String,
                flat = flat as String,
                rating_info = rating_info as List<ProductRate2>,
                isRegular = isRegular as String,
                user_orders_cnt = user_orders_cnt,
                user_success_orders_cnt = user_success_orders_cnt,
                user_basket = user_basket as Map<String, CartDataItem>,
                user_favorites = user_favorites as Map<String, FavoriteDataItemWithTime>
            )
        } else {
            // Some fields are missing: use the synthetic defaults constructor
            val localConstructor: Constructor<UserInfoResponse> = this.constructorRef
                ?: UserInfoResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Map::class.java, Map::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Absent fields are passed as null or 0, and mask0 tells Kotlin's synthetic
            // constructor which of them to replace with their declared defaults. The trailing null
            // fills the marker parameter that sets this constructor apart from the public one.
            localConstructor.newInstance(
                first_name, last_name, patronymic_name, phone, dop_phone, user_email, user_img,
                street, house, building, flat, rating_info, isRegular, user_orders_cnt,
                user_success_orders_cnt, user_basket, user_favorites, mask0, null
            )
        }
        // An absent errors key keeps whatever value the object got during construction instead of
        // overwriting it with null.
        return result.also {
            it.errors = errors ?: it.errors
        }
    }

    /**
     * Accepts only non-null values and writes every key, errors included, in the same order as the
     * options table.
     */
    override fun toJson(writer: JsonWriter, value_: UserInfoResponse?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("first_name"); stringAdapter.toJson(writer, value_.first_name)
        writer.name("last_name"); stringAdapter.toJson(writer, value_.last_name)
        writer.name("patronymic_name"); stringAdapter.toJson(writer, value_.patronymic_name)
        writer.name("phone"); stringAdapter.toJson(writer, value_.phone)
        writer.name("dop_phone"); stringAdapter.toJson(writer, value_.dop_phone)
        writer.name("user_email"); stringAdapter.toJson(writer, value_.user_email)
        writer.name("user_img"); stringAdapter.toJson(writer, value_.user_img)
        writer.name("street"); stringAdapter.toJson(writer, value_.street)
        writer.name("house"); stringAdapter.toJson(writer, value_.house)
        writer.name("building"); stringAdapter.toJson(writer, value_.building)
        writer.name("flat"); stringAdapter.toJson(writer, value_.flat)
        writer.name("rating_info"); listOfProductRate2Adapter.toJson(writer, value_.rating_info)
        writer.name("isRegular"); stringAdapter.toJson(writer, value_.isRegular)
        writer.name("user_orders_cnt"); intAdapter.toJson(writer, value_.user_orders_cnt)
        writer.name("user_success_orders_cnt"); intAdapter.toJson(writer, value_.user_success_orders_cnt)
        // The same qualified adapters used for reading also write the two maps, so both directions
        // go through one registered form.
        writer.name("user_basket"); mapOfStringCartDataItemAtSerializeAsMapAdapter.toJson(writer, value_.user_basket)
        writer.name("user_favorites"); mapOfStringFavoriteDataItemWithTimeAtSerializeAsMapAdapter.toJson(writer, value_.user_favorites)
        writer.name("errors"); servErrorListAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }
}
