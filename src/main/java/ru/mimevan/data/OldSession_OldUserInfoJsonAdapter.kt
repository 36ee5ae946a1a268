/*
 * Converts OldSession.OldUserInfo to and from a JSON object with the keys user_favorites and
 * user_basket, each a map from string keys to item objects. Each map is read through its own
 * parameterized adapter from Moshi. A key that is present must not be null. A key that is absent
 * lets the defaults constructor supply an empty map. Every key that was read clears one bit in
 * mask0, and the final mask decides whether the plain constructor is called or the cached
 * reflective one.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class OldSession_OldUserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OldSession.OldUserInfo>() {

    /**
     * Index 0 clears mask bit 0 and index 1 clears bit 1, so the order of these names is tied to
     * the mask arithmetic.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_favorites", "user_basket")
    /**
     * Types.newParameterizedType builds Map<String, FavoriteDataItemWithTime>, so Moshi can decode
     * both the keys and the values of the map.
     */
    private val mapOfStringFavoriteDataItemWithTimeAdapter:
        JsonAdapter<Map<String, FavoriteDataItemWithTime>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                FavoriteDataItemWithTime::class.java,
            ),
            emptySet(),
            "user_favorites",
        )
    private val mapOfStringCartDataItemAdapter:
        JsonAdapter<Map<String, CartDataItem>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                CartDataItem::class.java,
            ),
            emptySet(),
            "user_basket",
        )

    @Volatile
    private var constructorRef: Constructor<OldSession.OldUserInfo>? = null

    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(").append("OldSession.OldUserInfo").append(')')
        }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OldSession.OldUserInfo? {
        reader.beginObject()
        var userFavorites: Map<String, FavoriteDataItemWithTime>? = null
        var userBasket: Map<String, CartDataItem>? = null
        // A bit is cleared for each property read; set bits select defaults
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userFavorites = mapOfStringFavoriteDataItemWithTimeAdapter.fromJson(reader)
                    // An explicit null throws instead of falling back to the empty default,
                    // because only a key that is absent selects the default.
                    if (userFavorites == null) {
                        throw Util.unexpectedNull("user_favorites", "user_favorites", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    userBasket = mapOfStringCartDataItemAdapter.fromJson(reader)
                    if (userBasket == null) {
                        throw Util.unexpectedNull("user_basket", "user_basket", reader)
                    }
                    // Clearing bit 1 after bit 0 gives -1 & ~1 & ~2 = -4.
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 means both keys were read; with only user_favorites present the mask is -2, and the
        // defaults constructor supplies an empty user_basket.
        return if (mask0 == -4) {
            OldSession.OldUserInfo(
                user_favorites = userFavorites as Map<String, FavoriteDataItemWithTime>,
                user_basket = userBasket as Map<String, CartDataItem>,
            )
        } else {
            // The Map, Map, Int and marker types must match the constructor shape, so adding a
            // property to OldUserInfo changes this list and the mask.
            val localConstructor: Constructor<OldSession.OldUserInfo> =
                constructorRef ?: OldSession.OldUserInfo::class.java.getDeclaredConstructor(
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Maps that were never read are passed as null here, and the set mask bits tell the
            // constructor to ignore them.
            localConstructor.newInstance(
                userFavorites,
                userBasket,
                mask0,
                null,
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OldSession.OldUserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, even when a map is empty.
        writer.beginObject()
        writer.name("user_favorites")
        mapOfStringFavoriteDataItemWithTimeAdapter.toJson(writer, value.user_favorites)
        writer.name("user_basket")
        mapOfStringCartDataItemAdapter.toJson(writer, value.user_basket)
        writer.endObject()
    }
}
