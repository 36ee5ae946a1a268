/*
 * Decodes a server error payload into a ServErrorList. The payload may be one object or an array
 * of objects, and error_id maps through ServErrorType.fromInteger. Other tokens are skipped and
 * give an empty list.
 */
package ru.mimevan.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import ru.mimevan.data.ServErrorType

class ServErrorListAdapter : JsonAdapter<ServErrorList>() {
    /**
     * Index 0 of these options is what selectName returns for error_id.
     */
    private val options = JsonReader.Options.of("error_id")

    private fun readObj(reader: JsonReader): ServErrorType {
        reader.beginObject()
        // -1 remains when error_id is missing or not an integer.
        var errId = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // nextString also reads JSON numbers. When toIntOrNull fails, for example on
                // "abc", continue keeps the previous errId and moves to the next name.
                0 -> errId = reader.nextString().toIntOrNull() ?: continue
                else -> {
                    // An unmatched selectName leaves the name unconsumed, so both the name and its
                    // value are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ServErrorType.fromInteger(errId)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ServErrorList?) {

    }

    @FromJson
    override fun fromJson(reader: JsonReader): ServErrorList {

        val listOfErrors = mutableListOf<ServErrorType>()
        when(reader.peek()) {
            // Every element of an array is read as an error object.
            JsonReader.Token.BEGIN_ARRAY -> {
                reader.beginArray()
                while (reader.hasNext()) {
                    listOfErrors.add(readObj(reader))
                }
                reader.endArray()
            }
            JsonReader.Token.BEGIN_OBJECT -> {
                listOfErrors.add(readObj(reader))
            }
            else -> reader.skipValue()
        }

        return ServErrorList(listOfErrors)
    }

}
