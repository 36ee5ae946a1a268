/*
 * Moshi adapter for GetAllCitiesResponse that reads a JSON object, takes the "cities" array
 * through a List<CityInfoDetailed> adapter from the Moshi instance and skips other keys. Writing
 * emits an object with just "cities". Both a missing key and an explicit null fail, so a built
 * response always has a list, possibly empty.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import ru.mimevan.model.CityInfoDetailed

internal class GetAllCitiesResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetAllCitiesResponse>() {
  /**
   * selectName returns 0 for "cities" and -1 for any other key, matching the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cities")

  private val listOfCityInfoDetailedAdapter: JsonAdapter<List<CityInfoDetailed>> = moshi.adapter(
      newParameterizedType(List::class.java, CityInfoDetailed::class.java),
      emptySet(),
      "cities")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GetAllCitiesResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GetAllCitiesResponse {
    var cities: List<CityInfoDetailed>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit "cities": null throws here. An empty array is accepted.
            cities = listOfCityInfoDetailedAdapter.fromJson(reader) ?: throw unexpectedNull("cities", "cities", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent "cities" throws missingProperty. A repeated key keeps the last value read.
    return GetAllCitiesResponse(
      cities = cities ?: throw missingProperty("cities", "cities", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetAllCitiesResponse?) {
    // Only non-null values are written here. A nullable value needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cities")
    listOfCityInfoDetailedAdapter.toJson(writer, value_.cities)
    writer.endObject()
  }
}
