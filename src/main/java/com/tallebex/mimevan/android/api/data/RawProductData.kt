/*
 * Gson model for one product entry, mapping JSON keys such as tovar_id and cnt to Kotlin names.
 * colorId, quantity, sizeId and key can still be changed after parsing.
 */
package com.tallebex.mimevan.android.api.data

import com.google.gson.annotations.SerializedName

data class RawProductData(
    @SerializedName("tovar_id")
    val productId: Long,
    @SerializedName("defective_id")
    val defectiveId: Long,
    @SerializedName("color_id")
    var colorId: Long,
    @SerializedName("komplekt_of")
    val komplektOf: Long,
    @SerializedName("cnt")
    var quantity: Int,
    @SerializedName("size_id")
    var sizeId: Long,
    @SerializedName("add_time")
    val addTime: Long,
    @SerializedName("activity")
    val activityStatus: ProductActivityStatus = ProductActivityStatus.Unknown
) {
    /**
     * Declared in the body rather than the constructor, so the generated equals, hashCode,
     * toString and copy ignore key.
     */
    @SerializedName("key")
    var key = ""
}
