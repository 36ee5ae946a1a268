/*
 * Parcelable key identifying a product by ID, catalog ID and an optional defective ID, so it can
 * be passed between Android components.
 */
package com.tallebex.mimevan.android.api.data.product

import android.os.Parcel
import android.os.Parcelable

data class ProductDescriptor(
    val id: Long,
    val catalogId: Int,
    val defectiveId: Long = 0
) : Parcelable {

    companion object {
        /**
         * Exposes CREATOR as a static field, which Android looks up to rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProductDescriptor> =
            object : Parcelable.Creator<ProductDescriptor> {
                override fun createFromParcel(source: Parcel): ProductDescriptor =
                    ProductDescriptor(source)

                override fun newArray(size: Int): Array<ProductDescriptor?> = arrayOfNulls(size)
            }
    }

    /**
     * Reads in the same order that writeToParcel writes: long, int, long. Changing only one of the
     * two orders corrupts the read.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readInt(),
        source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeInt(catalogId)
        writeLong(defectiveId)
    }
}
