package app.navigation

import android.os.Parcel
import android.os.Parcelable

/**
 * Filter state handed between screens with a product list: filter values by key (as text, JSON for
 * structured values) and whether they are a simple filter map ([isSimple]) or the filter part of a
 * facet form. The list's data source sends them with its requests.
 */
data class ProductFilters(
    val values: Map<String, String> = emptyMap(),
    val isSimple: Boolean = true,
) : Parcelable {

    fun asMap(): Map<String, String> = values

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSimple) 1 else 0)
        parcel.writeInt(values.size)
        values.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProductFilters> {
        /** No filters at all. */
        val EMPTY = ProductFilters()

        fun empty(): ProductFilters = EMPTY

        /**
         * No filter values in the facet form, so the server applies its own defaults.
         */
        fun default(): ProductFilters = ProductFilters(emptyMap(), isSimple = false)

        fun defaults(): ProductFilters = default()

        override fun createFromParcel(parcel: Parcel): ProductFilters {
            val isSimple = parcel.readInt() == 1
            val values = LinkedHashMap<String, String>()
            repeat(parcel.readInt()) {
                values[parcel.readString()!!] = parcel.readString()!!
            }
            return ProductFilters(values, isSimple)
        }

        override fun newArray(size: Int): Array<ProductFilters?> {
            return arrayOfNulls(size)
        }
    }
}
