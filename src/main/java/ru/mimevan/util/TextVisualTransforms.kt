/*
 * Provides a Compose visual transformation that shows raw digits as a phone number, with a fixed
 * "+7(" prefix and a closing bracket after the third character. It is paired with an offset
 * mapping for the cursor. The stored text stays the raw input, and only the display changes.
 */
package ru.mimevan.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

object TextVisualTransforms {
    fun phoneNumber(): VisualTransformation {
        return VisualTransformation { text ->
            TransformedText(AnnotatedString(RuPhoneNumberFormatter.format(text.text)), RuPhoneNumberFormatter)
        }
    }

    object RuPhoneNumberFormatter : OffsetMapping {
        fun format(originalStr: String): String {
            var out = ""
            when {
                originalStr.isEmpty() -> {
                }
                originalStr.length < 3 -> {
                    out += "+7("
                    out += originalStr
                }
                // Example: "9161234" becomes "+7(916)1234", while "91" becomes "+7(91" with no
                // closing bracket.
                originalStr.length >= 3 -> {
                    out += "+7("
                    out += originalStr.take(3)
                    out += ")"
                    out += originalStr.substring(kotlin.math.min(3, originalStr.length))
                }
            }
            return out
        }

        /**
         * Offsets shift by the three prefix characters before the bracket and by four after it, so
         * original offset 5 maps to 9.
         */
        override fun originalToTransformed(offset: Int): Int = when {
            offset == 0 -> 0
            offset in 1 until 3 -> offset + 3
            offset >= 3 -> offset + 4
            else -> 0
        }

        override fun transformedToOriginal(offset: Int): Int = when {
            offset in 3 until 6 -> offset - 3
            offset >= 6 -> offset - 4
            else -> 0
        }
    }
}
