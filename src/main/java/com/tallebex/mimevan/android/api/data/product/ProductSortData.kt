/*
 * Ranks products by five server sort values, so that sorting puts higher-ranked products first.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class ProductSortData(
    @SerializedName("tovar_sort_general_value") val v1: Int,
    @SerializedName("tovar_sort_by_buy") val v2: Int,
    @SerializedName("tovar_type_priority") val v3: Int,
    @SerializedName("firm_priority") val v4: Int,
    @SerializedName("tovar_firm_priority") val v5: Int
) : Comparable<ProductSortData> {
    // Higher values come first; fields are compared in declaration order
    override fun compareTo(other: ProductSortData): Int {
        // For example, if v1 ties at 5 and then v2 is 3 against 7, the result is 1, so the product
        // with 7 sorts earlier. The result is 0 only when all five values match, which agrees with
        // data class equality.
        if (v1 > other.v1) return -1
        if (v1 < other.v1) return 1
        if (v2 > other.v2) return -1
        if (v2 < other.v2) return 1
        if (v3 > other.v3) return -1
        if (v3 < other.v3) return 1
        if (v4 > other.v4) return -1
        if (v4 < other.v4) return 1
        if (v5 > other.v5) return -1
        if (v5 < other.v5) return 1
        return 0
    }
}
