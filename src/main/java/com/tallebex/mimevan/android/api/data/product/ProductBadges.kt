/*
 * Wraps a product's badges; each entry is Gson-mapped to a badge ID and an image URL.
 */
package com.tallebex.mimevan.android.api.data.product

import com.google.gson.annotations.SerializedName

data class ProductBadges(
    val entries: List<BadgeEntry>
) {
    data class BadgeEntry(
        @SerializedName("badge_id") val id: Int,
        @SerializedName("badge_url") val url: String
    )
}
