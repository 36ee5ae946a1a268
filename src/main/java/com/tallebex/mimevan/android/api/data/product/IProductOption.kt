/*
 * Contract for one selectable product option: photos, rouble prices, labels, an active flag and a
 * card discount.
 */
package com.tallebex.mimevan.android.api.data.product

interface IProductOption {

    val id: Long

    val photoUrl: String

    val catalogPhotoUrl: String?

    val priceRub: Double

    val oldPriceRub: Double

    val title: String

    val subTitle: String

    val isActive: Boolean

    val cardDiscount: Double

    val name: String

}
