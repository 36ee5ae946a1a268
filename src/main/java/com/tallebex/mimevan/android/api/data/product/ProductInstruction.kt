/*
 * Gson-mapped instruction link; the JSON name field is read into title.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class ProductInstruction(
    @SerializedName("url") val url: String,
    @SerializedName("name") val title: String
)
