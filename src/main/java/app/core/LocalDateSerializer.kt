/*
 * Serializes LocalDate as a string. It writes plain ISO dates and reads either a full offset
 * date-time or a plain date, keeping only the date part.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

object LocalDateSerializer : KSerializer<LocalDate> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("LocalDate", PrimitiveKind.STRING)
    /**
     * This parser is tried first on decode, so text with a time and offset yields the local date
     * as written, without zone conversion.
     */
    private val parseFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

    override fun serialize(encoder: Encoder, value: LocalDate) = encoder.writeLocalDate(value)

    override fun deserialize(decoder: Decoder) = decoder.decodeString().parseLocalDate()

    /**
     * Unparseable text decodes to LocalDate.MIN instead of throwing, so bad input passes silently.
     */
    private fun String.parseLocalDate() = runCatching { LocalDate.parse(this, parseFormatter) }
        .recoverCatching { LocalDate.parse(this, DateTimeFormatter.ISO_LOCAL_DATE) }
        .getOrDefault(LocalDate.MIN)

    /**
     * Writes with ISO_LOCAL_DATE; reads ISO_OFFSET_DATE_TIME or ISO_LOCAL_DATE, so written text
     * reads back.
     */
    private fun Encoder.writeLocalDate(date: LocalDate) = date.format(DateTimeFormatter.ISO_LOCAL_DATE).let(::encodeString)
}
