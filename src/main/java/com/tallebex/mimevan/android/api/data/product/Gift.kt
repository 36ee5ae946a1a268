/*
 * Gson-mapped gift attached to a product, with its product ID, picture ID (stored as colorId),
 * name and quantity.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class Gift(
    @SerializedName("gift_tovar_id") val productId: Long,
    @SerializedName("gift_picture_id") val colorId: Long,
    @SerializedName("gift_name") val name: String,
    @SerializedName("gift_cnt") val count: Int
)
