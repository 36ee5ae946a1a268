/*
 * Describes one story slide for kotlinx serialization; parameters uses BannerParametersSerializer
 * and falls back to BannerParameters.empty when the key is absent from the input.
 */
package ru.mimevan.data.homePage

import kotlinx.serialization.Serializable
import ru.mimevan.util.serializers.BannerParametersSerializer

@Serializable
data class StorySlide(
    val id: String,
    val text: String,
    val image: String,
    val duration: Float,
    val priority: Int,
    val type: BannerNew.Type,
    @Serializable(BannerParametersSerializer::class)
    val parameters: BannerParameters = BannerParameters.empty,
)
