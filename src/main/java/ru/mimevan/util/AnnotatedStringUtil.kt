/*
 * Marks the first {{email}} placeholder in text being built as an underlined span carrying a
 * "link" string annotation, which a clickable text can look up at the tapped offset.
 */
package ru.mimevan.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration

fun AnnotatedString.Builder.addEmailLink(originalString: String, link: String) {
    val emailKey = "{{email}}"
    val emailKeyIndex = originalString.indexOf(emailKey)
    val endIndex = emailKeyIndex + emailKey.length

    // Offsets come from originalString, so they match only if the builder holds that text; "Write
    // to {{email}}" gives range 9..18, and without a placeholder nothing is added.
    if (emailKeyIndex != -1) {
        // The link annotation covers exactly the placeholder span and carries the given link.
        addStringAnnotation("link", link, emailKeyIndex, endIndex)
        addStyle(
            SpanStyle(
                textDecoration = TextDecoration.Underline,
            ),
            emailKeyIndex,
            endIndex,
        )
    }
}
