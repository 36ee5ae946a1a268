/*
 * A named block whose rows are raw string-to-string maps taken from JSON.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class SimilarProductsBlock(
    @SerializedName("block_name") val name: String = "",
    @SerializedName("data") val data: List<Map<String, String>> = emptyList()
)
