/*
 * Normalizes phone strings: digits only for the server, or the display form +7(xxx)xxxxxxx.
 */
package ru.mimevan.util

fun String.formatPhoneForServer(): String = this
    .replace("[^0-9]".toRegex(), "")

fun String.formatRawPhoneNumber(): String {
    return this.formatRussianPhoneNumber()
}

/**
 * Приводит номер к виду +7(xxx)xxxxxxx, если он ещё не в таком виде
 */
fun String.formatRussianPhoneNumber(): String {
    if (length >= 5 && !"^\\+7\\([0-9]{3}\\).*$".toRegex().matches(this)) {
        return StringBuilder("+7")
            .run {
                // Trace: "8 912 345 67 89" becomes the digits 89123456789. The leading 8 is
                // dropped because exactly ten digits follow it. The builder then holds
                // +79123456789, "(" goes in at index 2, and ")" at index 6, giving +7(912)3456789.
                append(
                    "\\+7".toRegex().replace(this@formatRussianPhoneNumber, "")
                        .replace("[^0-9]".toRegex(), "")
                        .replace("^[78](?=[0-9]{10}$)".toRegex(), "")
                )
                insert(2, "(")
                if (length >= 6) insert(6, ")")
                else if (length == 5) append(")")
                toString()
            }
    }
    return this
}

@JvmName("formatRawPhoneNumberOf")
fun formatRawPhoneNumber(number: String): String = number.formatRawPhoneNumber()
