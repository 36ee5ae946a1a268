/*
 * Serializes AkColor as a primitive string of hex digits. Writing turns the argb value into
 * lowercase hex. Reading parses that hex text back and forces the alpha byte on.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.mimevan.core.AkColor

object AkColorSerializer : KSerializer<AkColor> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("AkColor", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AkColor) = encoder.writeColor(value)

    override fun deserialize(decoder: Decoder) = parseColor(decoder.decodeString())

    private fun Encoder.writeColor(color: AkColor) {
        // The hex comes from toString(16) on the argb value, left-padded with zeros to at least
        // six characters, so 0xFF becomes "0000ff".
        color.argb.toString(16).padStart(6, '0').let(::encodeString)
    }

    // the hex text carries no alpha, so the color is always opaque
    private fun parseColor(s: String): AkColor = AkColor(s.toInt(16) or 0xFF000000.toInt())
}
