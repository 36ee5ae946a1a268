/*
 * Holds the selectable variants of a product, filled from JSON by Gson and passed between Android
 * components as Parcelables. Two classes implement one shared interface. Size is a size with its
 * own price and info text; Common is a general option with a catalog picture, an active flag and
 * color filter ids. Each class writes its fields to a Parcel in one fixed order and reads them
 * back in the same order through a secondary constructor, which its CREATOR calls. title and
 * subTitle supply display text built from the stored fields.
 */
package com.tallebex.mimevan.android.api.data.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

interface ProductOptions : Parcelable {
    val id: ProductId
    val name: String
    val priceRub: Double
    val oldPriceRub: Double
    val cardDiscount: Double
    val photoUrl: String
    val catalogPhotoUrl: String?
    val isActive: Boolean

    val title: String
    val subTitle: String

    /**
     * Annotated fields take their server keys. The others match JSON by their own names. Every
     * parameter has a default, so a missing key keeps that default.
     */
    class Size(
        @SerializedName("size_id")
        override val id: ProductId = -1,
        @SerializedName("size_name")
        override val name: String = "",
        @SerializedName("size_price")
        override val priceRub: Double = 0.0,
        @SerializedName("original_price")
        override val oldPriceRub: Double = 0.0,
        @SerializedName("card_discount")
        override val cardDiscount: Double = 0.0,
        override var photoUrl: String = "",
        val size_priority: Int = 0,
        val size_info: String = "",
        val picture_id: Int = 0,
        private val _active: Int = 0,
        private val _available: Int = 0
    ) : ProductOptions {
        override val title: String
            get() = name

        override val subTitle: String
            get() = size_info

        /**
         * Sizes have no catalog picture, so this is always empty rather than null.
         */
        override val catalogPhotoUrl: String
            get() = ""

        /**
         * This is always true. _active and _available are stored and parcelled, but they play no
         * part in this value.
         */
        override val isActive: Boolean
            get() = true

        /**
         * Reads the eleven values in exactly the order writeToParcel writes them. A change to
         * either list must be matched in the other, or every later field will shift. A null string
         * becomes an empty one.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readString().orEmpty(),
            source.readDouble(),
            source.readDouble(),
            source.readDouble(),
            source.readString().orEmpty(),
            source.readInt(),
            source.readString().orEmpty(),
            source.readInt(),
            source.readInt(),
            source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(id)
            writeString(name)
            writeDouble(priceRub)
            writeDouble(oldPriceRub)
            writeDouble(cardDiscount)
            writeString(photoUrl)
            writeInt(size_priority)
            writeString(size_info)
            writeInt(picture_id)
            writeInt(_active)
            writeInt(_available)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Size> = object : Parcelable.Creator<Size> {
                override fun createFromParcel(source: Parcel): Size = Size(source)
                override fun newArray(size: Int): Array<Size?> = arrayOfNulls(size)
            }
        }

        /**
         * For example, name M and size_info 46-48 give "M (46-48)".
         */
        override fun toString(): String {
            return "${name} (${size_info})"
        }
    }

    open class Common(
        @SerializedName("id")
        override val id: ProductId,
        @SerializedName("name")
        override val name: String,
        @SerializedName("price")
        override val priceRub: Double,
        @SerializedName("original_price")
        override val oldPriceRub: Double,
        @SerializedName("card_discount")
        override val cardDiscount: Double,
        @SerializedName("picture")
        override val photoUrl: String,
        @SerializedName("picture_catalog")
        override val catalogPhotoUrl: String?,
        @SerializedName("color_active")
        val _active: Int,
        @SerializedName("filter_colors")
        val filterColors: Set<Int>
    ) : ProductOptions, IProductOption {

        override val title: String
            get() = name
        override val subTitle: String
            get() = ""
        // The server marks an active option with 1
        override val isActive: Boolean
            get() = _active == 1

        override fun toString(): String {
            return name
        }

        /**
         * Reads fields in the same order writeToParcel writes them. Unlike Size, a null
         * catalogPhotoUrl stays null. The color ids come back as an array, and toSet turns that
         * array back into a set.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readString().orEmpty(),
            source.readDouble(),
            source.readDouble(),
            source.readDouble(),
            source.readString().orEmpty(),
            source.readString(),
            source.readInt(),
            source.createIntArray()!!.toSet()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(id)
            writeString(name)
            writeDouble(priceRub)
            writeDouble(oldPriceRub)
            writeDouble(cardDiscount)
            writeString(photoUrl)
            writeString(catalogPhotoUrl)
            writeInt(_active)
            // The set goes out as an int array in iteration order, which is what the Parcel
            // constructor expects to read.
            writeIntArray(filterColors.toIntArray())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Common> = object : Parcelable.Creator<Common> {
                override fun createFromParcel(source: Parcel): Common = Common(source)
                override fun newArray(size: Int): Array<Common?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Set to 0, which differs from the -1 that Size uses when no id is given.
         */
        const val NULL_ID: ProductId = 0
    }
}
