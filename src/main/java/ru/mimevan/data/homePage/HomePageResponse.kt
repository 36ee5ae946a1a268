/*
 * Describes the home page JSON for kotlinx.serialization: a response wraps one Data object of
 * banners, product lists, sections and stories, decoding BannerParameters through a custom
 * serializer.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.mimevan.util.serializers.BannerParametersSerializer

@Serializable
data class HomePageResponse(
    val data: Data
) {
    /**
     * Every field has a default, so a missing key gives an empty list or null rather than a
     * decoding error; JSON keys products and new_goods fill hotSalesProducts and newProducts.
     */
    @Serializable
    data class Data(
        val banners: List<BannerNew> = listOf(),
        val medium_banners: List<BannerNew> = listOf(),
        val medium_banners_bottom: List<BannerNew> = listOf(),
        val promocode_banners: List<BannerNew> = listOf(),
        val button: Button? = null,
        val categories: List<@Serializable(with = BannerParametersSerializer::class) BannerParameters> = listOf(),
        @SerialName("products")
        val hotSalesProducts: List<@Serializable(with = BannerParametersSerializer::class) BannerParameters> = listOf(),
        @SerialName("new_goods")
        val newProducts: List<@Serializable(with = BannerParametersSerializer::class) BannerParameters> = listOf(),
        val sections: List<MainPageSectionNew> = listOf(),
        val promo: BannerNew? = null,
        val stories: List<StoryRaw> = listOf()
    )

    /**
     * type and name have no defaults, so a button lacking either fails to decode; absent
     * parameters fall back to BannerParameters.empty.
     */
    @Serializable
    data class Button(
        val type: String,
        val name: String,
        @Serializable(with = BannerParametersSerializer::class)
        val parameters: BannerParameters = BannerParameters.empty
    )
}
