/*
 * Decoded with kotlinx.serialization. Every field has a default, so a banner object missing any
 * key still decodes, and parameters go through BannerParametersSerializer into a flat string map.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable
import ru.mimevan.util.serializers.BannerParametersSerializer

/**
 * A banner of the home page or of a web page: its picture, and what a tap opens ([type], with the
 * target in [parameters]). A banner without a type opens nothing. Banners embedded in web pages
 * may carry neither id nor image.
 */
@Serializable
data class BannerNew(
    val id: String = "",
    val image: String = "",
    val type: Type? = null,
    @Serializable(with = BannerParametersSerializer::class)
    val parameters: BannerParameters = BannerParameters.empty,
    /** Sale banners (best offers) only: when the sale ends, its wording and its percent, as the server words them. */
    val date_end: String = "",
    val discount_text: String = "",
    val discount_percent: String = "",
) {
    /**
     * Constant names are the wire values.
     */
    @Serializable
    enum class Type {
        /**
         * Unless the Json instance coerces input values, a wire type not listed here makes the
         * whole banner fail to decode.
         */
        sheet_goods,
        brand,
        product,
        search,
        landing_main,
        landing_tovars,
        web_url,
    }
}
