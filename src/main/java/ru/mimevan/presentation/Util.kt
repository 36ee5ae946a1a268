/*
 * Compose text helpers: one turns <b>-tagged strings into styled text, and one reads plural string
 * resources from the current composition's context.
 */
package ru.mimevan.presentation

import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

fun String.parseBoldTags(): AnnotatedString {
    // Splitting on both tags makes every odd-indexed piece the inside of a tag pair. For example,
    // "a<b>b</b>c" gives ["a","b","c"] and only "b" is bold. Tags are not checked for pairing, so
    // each tag simply toggles the style.
    val split = this.split("<b>", "</b>")
    var isBold = false

    return buildAnnotatedString {
        for (str in split) {
            if (isBold) {
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(str)
                }
            } else {
                append(str)
            }
            isBold = !isBold
        }
    }
}

@Composable
fun quantityStringResource(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any): String {
    val context = androidx.compose.ui.platform.LocalContext.current
    // The quantity picks the plural form, and formatArgs fill that form's placeholders.
    return context.resources.getQuantityString(id, quantity, *formatArgs)
}
