/*
 * Holds a city and its region, read by Moshi from the city, code, oblast and codei fields. It
 * parcels all four strings in a fixed order, and createFromParcel reads them back in that same
 * order.
 */
package ru.mimevan.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CityInfo(
    @Json(name = "city") val name: String = "",
    @Json(name = "code") val code: String,
    @Json(name = "oblast") val regionName: String = "",
    @Json(name = "codei") val regionCode: String
) : Parcelable {

    fun isMoscowRegion() =
        regionCode == GeoConstants.MO_REGION_CODE || regionCode == GeoConstants.MOSCOW_REGION_CODE

    /**
     * Compares only the city code, so two entries with different names but the same code count as
     * one city; a null gives false.
     */
    infix fun sameCity(other: CityInfo?): Boolean {
        if (other == null) {
            return false
        }
        return code == other.code
    }

    /**
     * Returns only the name, which is empty when the JSON leaves out the city field.
     */
    override fun toString(): String {
        return name
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(regionName)
        parcel.writeString(regionCode)
    }

    companion object CREATOR : Parcelable.Creator<CityInfo> {
        override fun createFromParcel(parcel: Parcel): CityInfo {
            return CityInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CityInfo?> {
            return arrayOfNulls(size)
        }
    }
}
