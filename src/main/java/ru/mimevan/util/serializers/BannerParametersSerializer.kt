/*
 * Reads and writes through the same JSON-only helpers as StringMapSerializer, so a [] or another
 * non-object reads as empty parameters. On reading, the map is wrapped in BannerParameters. On
 * writing, the value itself is passed as the map, so every value goes out as a JSON string.
 */
package ru.mimevan.util.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.mimevan.data.homePage.BannerParameters

/**
 * Reads the "parameters" object of a banner, story slide or home page item as [BannerParameters],
 * in the same way as [StringMapSerializer].
 */
object BannerParametersSerializer : KSerializer<BannerParameters> {
    /**
     * The descriptor has no elements, because reading and writing go through whole JSON elements
     * and never through the descriptor.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("BannerParameters")

    override fun deserialize(decoder: Decoder): BannerParameters = BannerParameters(decoder.decodeStringMap())

    override fun serialize(encoder: Encoder, value: BannerParameters) = encoder.encodeStringMap(value)
}
