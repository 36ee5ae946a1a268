/*
 * Converts CityInfoDetailed.CityCoordinates to and from a JSON object with the keys center,
 * north_east and south_west, handing each nested value to an adapter obtained from Moshi at
 * construction. When reading, all three keys are required and must be non-null, and unknown keys
 * are skipped.
 */
package ru.mimevan.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CityInfoDetailed_CityCoordinatesJsonAdapter(moshi: Moshi) :
    JsonAdapter<CityInfoDetailed.CityCoordinates>() {
  /**
   * A name's index here is what selectName returns, so the order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("center", "north_east",
      "south_west")

  private val centerAdapter: JsonAdapter<CityInfoDetailed.CityCoordinates.Center> =
      moshi.adapter(CityInfoDetailed.CityCoordinates.Center::class.java, emptySet(), "center")

  private val northEastAdapter: JsonAdapter<CityInfoDetailed.CityCoordinates.NorthEast> =
      moshi.adapter(CityInfoDetailed.CityCoordinates.NorthEast::class.java, emptySet(), "northEast")

  private val southWestAdapter: JsonAdapter<CityInfoDetailed.CityCoordinates.SouthWest> =
      moshi.adapter(CityInfoDetailed.CityCoordinates.SouthWest::class.java, emptySet(), "southWest")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CityInfoDetailed.CityCoordinates")
      append(')')
    }

  /**
   * Accepts keys in any order, and a repeated key overwrites the earlier value. An explicit null
   * or a missing key throws a JsonDataException carrying the reader path, because there is no
   * default fallback here.
   */
  override fun fromJson(reader: JsonReader): CityInfoDetailed.CityCoordinates {
    var center: CityInfoDetailed.CityCoordinates.Center? = null
    var northEast: CityInfoDetailed.CityCoordinates.NorthEast? = null
    var southWest: CityInfoDetailed.CityCoordinates.SouthWest? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          center = centerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("center", "center",
              reader)
        }
        1 -> {
          northEast = northEastAdapter.fromJson(reader) ?: throw Util.unexpectedNull("northEast",
              "north_east", reader)
        }
        2 -> {
          southWest = southWestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("southWest",
              "south_west", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The object is closed before the presence checks, so a missing key is reported only after the
    // whole object is consumed.
    reader.endObject()
    return CityInfoDetailed.CityCoordinates(
        center = center ?: throw Util.missingProperty("center", "center", reader),
        northEast = northEast ?: throw Util.missingProperty("northEast", "north_east", reader),
        southWest = southWest ?: throw Util.missingProperty("southWest", "south_west", reader)
    )
  }

  /**
   * Writes all three keys in a fixed order; a null value throws rather than writing JSON null, so
   * nullable uses need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CityInfoDetailed.CityCoordinates?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("center")
    centerAdapter.toJson(writer, value_.center)
    writer.name("north_east")
    northEastAdapter.toJson(writer, value_.northEast)
    writer.name("south_west")
    southWestAdapter.toJson(writer, value_.southWest)
    writer.endObject()
  }
}
