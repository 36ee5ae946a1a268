/*
 * Converts TallavioCategory to and from JSON with Moshi by streaming, and maps each property to
 * its snake_case key. fromJson reads the object once and matches each key to an index in options.
 * It hands each value to one of the child adapters built in the constructor, then checks the
 * required fields before it builds the category. toJson writes all five keys in a fixed order. The
 * order of options must stay in step with the branch indices in fromJson.
 */
package ru.mimevan.data.tallavio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TallavioCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TallavioCategory>() {

    /**
     * selectName returns the position of a key in this list, so reordering these strings changes
     * which branch of fromJson handles which key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bag_category_id",
        "bag_category_name",
        "bag_category_description",
        "show_tovars_array",
        "hidden_tovars_array",
    )

    /**
     * The trailing name only identifies the property in Moshi's messages for this lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )

    /**
     * One String adapter is shared by title and description.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    /**
     * Shared by both product arrays and looked up as a parameterized MutableList of
     * TallavioProduct; a JSON null array comes back as null rather than failing.
     */
    private val nullableListOfTallavioProductAdapter: JsonAdapter<List<TallavioProduct>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            TallavioProduct::class.java
        ),
        emptySet(),
        "visibleProductList"
    )

    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("TallavioCategory")
            append(')')
        }
    }

    /**
     * Locals start as null so that absent keys can be detected after the loop; if a key appears
     * twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): TallavioCategory {
        var id: Int? = null
        var title: String? = null
        var description: String? = null
        var visibleProductList: List<TallavioProduct>? = null
        var hiddenProductList: List<TallavioProduct>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails at once, naming both the
                    // property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "id",
                        "bag_category_id",
                        reader
                    )
                }

                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "title",
                        "bag_category_name",
                        reader
                    )
                }

                2 -> {
                    description = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "description",
                        "bag_category_description",
                        reader
                    )
                }

                // For the two lists, an explicit null and an absent key give the same result:
                // null.
                3 -> visibleProductList = nullableListOfTallavioProductAdapter.fromJson(reader)
                4 -> hiddenProductList = nullableListOfTallavioProductAdapter.fromJson(reader)
                -1 -> {
                    // Keys not in options give -1, and both the name and its value are skipped, so
                    // extra fields in the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments are checked in order, so an object with only bag_category_name fails on
        // id first through missingProperty.
        return TallavioCategory(
            id = id ?: throw missingProperty("id", "bag_category_id", reader),
            title = title ?: throw missingProperty("title", "bag_category_name", reader),
            description = description ?: throw missingProperty(
                "description",
                "bag_category_description",
                reader
            ),
            visibleProductList = visibleProductList,
            hiddenProductList = hiddenProductList
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: TallavioCategory?
    ) {
        // A null top-level value is rejected here; callers that need null must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("bag_category_id")
        intAdapter.toJson(writer, value_.id)
        writer.name("bag_category_name")
        stringAdapter.toJson(writer, value_.title)
        writer.name("bag_category_description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("show_tovars_array")
        nullableListOfTallavioProductAdapter.toJson(writer, value_.visibleProductList)
        writer.name("hidden_tovars_array")
        nullableListOfTallavioProductAdapter.toJson(writer, value_.hiddenProductList)
        writer.endObject()
    }
}
