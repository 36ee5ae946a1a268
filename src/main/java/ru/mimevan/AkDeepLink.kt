/*
 * Models the app's deep links as a closed set of serializable variants. kotlinx.serialization
 * picks the subtype from the discriminator value that each SerialName gives. Variants that carry
 * data keep their fields inside a nested parameters object, whose JSON keys are snake_case.
 */
package ru.mimevan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Диплинки приложения. Подтип определяется по имени из [SerialName].
 */
@Serializable
sealed class AkDeepLink {

    /**
     * Unlike Landing, this variant requires landing_url_description, so input missing that key
     * fails to decode as landing_html.
     */
    @Serializable
    @SerialName("landing_html")
    data class LandingHtml(
        val parameters: Params,
    ) : AkDeepLink() {
        @Serializable
        data class Params(
            @SerialName("landing_page_id") val landingPageId: String,
            @SerialName("landing_url_description") val landingUrlDescription: String,
        )
    }

    @Serializable
    @SerialName("landing")
    data class Landing(
        val parameters: Params,
    ) : AkDeepLink() {
        /**
         * Here landing_url_description may be absent and then decodes to null.
         */
        @Serializable
        data class Params(
            @SerialName("landing_page_id") val landingPageId: String,
            @SerialName("landing_url_description") val landingUrlDescription: String? = null,
        )
    }

    @Serializable
    @SerialName("product")
    data class Product(
        val parameters: Params,
    ) : AkDeepLink() {
        @Serializable
        data class Params(
            @SerialName("product_id") val productId: String,
        )
    }

    @Serializable
    @SerialName("sheet_goods")
    data class SheetGoods(
        val parameters: Params,
    ) : AkDeepLink() {
        /**
         * category_type must be an integer. filters is read as a plain string, so any JSON it
         * holds stays undecoded here.
         */
        @Serializable
        data class Params(
            @SerialName("category_id") val categoryId: String,
            @SerialName("category_type") val categoryType: Int,
            @SerialName("filters") val filtersJson: String = "",
        )
    }

    @Serializable
    @SerialName("brand")
    data class Brand(
        val parameters: Params,
    ) : AkDeepLink() {
        /**
         * Same filters handling as SheetGoods: an absent key takes the default and is not an
         * error.
         */
        @Serializable
        data class Params(
            @SerialName("brand_id") val brandId: String,
            @SerialName("filters") val filtersJson: String = "",
        )
    }

    /**
     * Object variants carry no fields, so the discriminator value alone selects them.
     */
    @Serializable
    @SerialName("cart")
    object Cart : AkDeepLink()

    @Serializable
    @SerialName("bags")
    object Bags : AkDeepLink()

    @Serializable
    @SerialName("certificates")
    object Certificates : AkDeepLink()

    @Serializable
    @SerialName("delivery")
    object Delivery : AkDeepLink()

    /**
     * The serialized name is bonus, singular, while the Kotlin name is Bonuses.
     */
    @Serializable
    @SerialName("bonus")
    object Bonuses : AkDeepLink()

    @Serializable
    @SerialName("favorites")
    object Favorites : AkDeepLink()

    @Serializable
    @SerialName("account")
    object Account : AkDeepLink()

    @Serializable
    @SerialName("best_sales")
    object BestSales : AkDeepLink()
}
