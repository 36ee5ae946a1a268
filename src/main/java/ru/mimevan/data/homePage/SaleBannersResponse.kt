/*
 * Models a serializable sale-banners response whose nested data object holds a list of banners and
 * a list of short categories.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable

@Serializable
data class SaleBannersResponse(
    val data: Data,
) {
    @Serializable
    data class Data(
        val banners: List<BannerNew>,
        val categories: List<CategoryShort>,
    )
}
