package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ug.LocalDate
import wg.b_2

object LocalDateSerializer : KSerializer<LocalDate> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)
    private val parseFormatter = b_2.o

    override fun serialize(encoder: Encoder, value: LocalDate) = encoder.writeLocalDate(value)

    override fun deserialize(decoder: Decoder) = decoder.decodeString().parseLocalDate()

    /**
     * Unparseable text decodes to LocalDate.f instead of throwing, so bad input passes silently.
     */
    private fun String.parseLocalDate() = runCatching { LocalDate.S(this, parseFormatter) }.getOrDefault(LocalDate.f)

    /**
     * Writes with b_2.h but reads with b_2.o. Round trips need the two formats to agree.
     */
    private fun Encoder.writeLocalDate(date: LocalDate) = date.m(b_2.h).let(::encodeString)
}
