/*
 * Moshi adapter for FilterableFavoritesResponse.Data that reads "count", "favorites" and "filters"
 * into locals, then builds the object. The bitmask mask0 records whether "filters" was seen. When
 * it was, the primary constructor runs. When it was not, the Kotlin synthetic default constructor
 * is found by reflection, cached in constructorRef and called so that rawFilters gets its "[]"
 * default. Writing always emits all three keys.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import ru.mimevan.data.FilterableFavoritesResponse.Data
import ru.mimevan.model.FavoriteProduct

public class FilterableFavoritesResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Data>() {
    /**
     * Order matters: indices 0, 1 and 2 returned by selectName select the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "favorites", "filters")


    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "count",
    )


    private val listOfFavoriteProductAdapter: JsonAdapter<List<FavoriteProduct>> =
        moshi.adapter(
            newParameterizedType(List::class.java, FavoriteProduct::class.java),
            emptySet(),
            "favProducts",
        )


    /**
     * Filters are read through Moshi's adapter for Any, so objects arrive as maps, arrays as lists
     * and numbers as doubles, with no typed filter model.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(
        Any::class.java,
        emptySet(),
        "rawFilters",
    )

    @Volatile
    private var constructorRef: Constructor<Data>? = null

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("FilterableFavoritesResponse.Data").append(')')
    }

    override fun fromJson(reader: JsonReader): Data {
        // All bits start set, meaning "parameter not supplied". Only bit 2 (value 4), for
        // rawFilters as the third constructor parameter, is ever cleared.
        var mask0: Int = -1
        var count_: Int? = null
        var favProducts: List<FavoriteProduct>? = null
        var rawFilters: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // count and favorites have no defaults, so a JSON null for either fails
                    // immediately.
                    count_ = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "count",
                        "count",
                        reader,
                    )
                }
                1 -> {
                    favProducts = listOfFavoriteProductAdapter.fromJson(reader)
                        ?: throw unexpectedNull(
                            "favProducts",
                            "favorites",
                            reader,
                        )
                }
                2 -> {
                    rawFilters = anyAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "rawFilters",
                        "filters",
                        reader,
                    )
                    // Clearing bit 2 turns -1 into 0xfffffffb, which is the value checked after
                    // the loop.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties present: call the primary constructor, otherwise let the synthetic one apply defaults
        return if (mask0 == 0xfffffffb.toInt()) {
            @Suppress("UNCHECKED_CAST") Data(
                count = count_ ?: throw missingProperty("count", "count", reader),
                favProducts = favProducts ?: throw missingProperty(
                    "favProducts",
                    "favorites",
                    reader,
                ),
                rawFilters = rawFilters as Any,
            )
        } else {
            // The parameter list mirrors the synthetic constructor: the three properties, an int
            // mask, then the DefaultConstructorMarker type.
            @Suppress("DEPRECATION")
            val localConstructorRef = this.constructorRef
                ?: Data::class.java.getDeclaredConstructor(
                    Integer.TYPE,
                    kotlin.collections.List::class.java,
                    Any::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // rawFilters may be null here. The set bit in mask0 tells the constructor to ignore it
            // and use the default, while count and favorites are still required.
            localConstructorRef.newInstance(
                count_ ?: throw missingProperty("count", "count", reader),
                favProducts ?: throw missingProperty("favProducts", "favorites", reader),
                rawFilters,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            // Only non-null values are written here. A nullable value needs nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)

        writer.name("favorites")
        listOfFavoriteProductAdapter.toJson(writer, value_.favProducts)

        writer.name("filters")
        // rawFilters is written back through the Any adapter, so the default "[]" is emitted as a
        // JSON string, not an array.
        anyAdapter.toJson(writer, value_.rawFilters)

        writer.endObject()
    }
}
