/*
 * Gson model for a filter response that carries price bounds: the full range under main_values and
 * the selected range under selected_values, each as an integer min and max.
 */
package com.tallebex.mimevan.android.api.data

import com.google.gson.annotations.SerializedName

data class RawFilterResponse(
    @SerializedName("prices")
    val prices: Prices
) {
    data class Prices(
        @SerializedName("main_values")
        val main: PriceValues,
        @SerializedName("selected_values")
        val selected: PriceValues,
    )

    data class PriceValues(
        @SerializedName("min")
        val min: Int,
        @SerializedName("max")
        val max: Int,
    )
}
