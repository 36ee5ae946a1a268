/*
 * Lists three catalogs, each with a numeric id and two string resources. Makes them Parcelable by
 * writing only the constant's name, which createFromParcel turns back into a constant with
 * valueOf.
 */
package ru.mimevan.model

import android.os.Parcel
import android.os.Parcelable
import com.tallebex.mimevan.android.R

enum class Catalog(
    val id: Int,
    val titleRes: Int,
    val title2Res: Int
) : Parcelable {

    MAIN(1, R.string.ab_catalog, R.string.header_new_products),
    PROMO(2, R.string.sales_and_promotions, R.string.sales_and_promotions),
    DEFECTED(3, R.string.discounted_goods, R.string.discounted_goods);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Catalog> {
        override fun createFromParcel(parcel: Parcel): Catalog {
            // Throws if the parcel holds no string or holds a name that matches no constant.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Catalog?> {
            return arrayOfNulls(size)
        }
    }
}
