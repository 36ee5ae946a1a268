/*
 * Holds optional saved user info whose favorites and basket maps, keyed by string, default to
 * empty when absent.
 */
package ru.mimevan.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OldSession(val user_info: OldUserInfo? = null) {
    @JsonClass(generateAdapter = true)
    data class OldUserInfo(
        val user_favorites: Map<String, FavoriteDataItemWithTime> = emptyMap(),
        val user_basket: Map<String, CartDataItem> = emptyMap(),
    )
}
