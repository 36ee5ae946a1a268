/*
 * Gson-mapped defective variant of a product, linked to the original product's colour and size
 * IDs.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class DefectiveVariant(
    @SerializedName("defective_id") val id: Long,
    @SerializedName("tovar_name") val name: String,
    @SerializedName("origin_tovar_color_id") val originColorId: Int,
    @SerializedName("origin_tovar_size_id") val originSizeId: Int,
    @SerializedName("price") val price: Float,
    @SerializedName("active") val _active: Int
) {
    /**
     * Only the value 1 counts as active; 0 and any other integer give false.
     */
    val isActive: Boolean get() = _active == 1
}
