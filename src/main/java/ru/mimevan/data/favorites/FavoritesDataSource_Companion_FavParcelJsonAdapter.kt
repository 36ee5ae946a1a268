/*
 * Converts FavParcel to and from a JSON object with one field, items, and hands the array to a
 * list adapter for FavoriteDataItemWithTime. Unknown names are skipped, while a null or absent
 * items field makes reading fail, so a stored parcel must carry the array.
 */
package ru.mimevan.data.favorites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import ru.mimevan.data.FavoriteDataItemWithTime

internal class FavoritesDataSource_Companion_FavParcelJsonAdapter(moshi: Moshi): JsonAdapter<FavoritesDataSource.Companion.FavParcel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfFavoriteDataItemWithTimeAdapter: JsonAdapter<List<FavoriteDataItemWithTime>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, FavoriteDataItemWithTime::class.java), emptySet(), "items")

    public override fun toString(): String = buildString(61) {
            append("GeneratedJsonAdapter(").append("FavoritesDataSource.Companion.FavParcel").append(')')
        }

    public override fun fromJson(reader: JsonReader): FavoritesDataSource.Companion.FavParcel {
        var items: List<FavoriteDataItemWithTime>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Each element is parsed by the FavoriteDataItemWithTime adapter obtained from
                    // Moshi, so that adapter's rules apply to each item.
                    items = listOfFavoriteDataItemWithTimeAdapter.fromJson(reader)
                    if (items == null) {
                        throw Util.unexpectedNull("items", "items", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For example, "{}" reaches this point with items unset and fails; loadFromPrefs catches
        // that failure and falls back to an empty list.
        return FavoritesDataSource.Companion.FavParcel(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, `value_`: FavoritesDataSource.Companion.FavParcel?) {
        // A null parcel is refused rather than written as JSON null.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        listOfFavoriteDataItemWithTimeAdapter.toJson(writer, `value_`.items)
        writer.endObject()
    }

}
