/*
 * Converts OldCatalogRootEntry to and from a JSON object with the keys id, parent_id, priority and
 * name. fromJson accepts the keys in any order and skips unknown ones. It requires all four keys
 * to be present and non-null, and throws an exception built by Util otherwise. toJson always
 * writes the four keys in one fixed order, and both directions share the options table and
 * delegate adapters that are built once from the Moshi instance.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class OldCatalogRootEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OldCatalogRootEntry>() {

    /**
     * The position of each name is the index selectName returns, so this order must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "parent_id", "priority", "name")
    /**
     * This one Int adapter is reused for id, parent_id and priority.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * The capacity 41 is the exact length of the result: 21 characters of prefix, 19 for the type
     * name and one closing parenthesis.
     */
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("OldCatalogRootEntry").append(')')
        }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OldCatalogRootEntry? {
        reader.beginObject()
        // Each local stays null until its key is read, so null after the loop means the key never
        // appeared.
        var id: Int? = null
        var parentId: Int? = null
        var priority: Int? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both calls, so that the reader moves past its value to
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull, which is kept apart
                    // from a key that is absent altogether.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    parentId = intAdapter.fromJson(reader)
                    if (parentId == null) {
                        throw Util.unexpectedNull("parent_id", "parent_id", reader)
                    }
                }
                2 -> {
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so {"id":1,"name":"a"} fails on parent_id first; a
        // repeated key keeps its last value.
        return OldCatalogRootEntry(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            parent_id = parentId ?: throw Util.missingProperty("parent_id", "parent_id", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: OldCatalogRootEntry?) {
        // A null entry must be handled by wrapping this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("parent_id")
        intAdapter.toJson(writer, value.parent_id)
        writer.name("priority")
        intAdapter.toJson(writer, value.priority)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
