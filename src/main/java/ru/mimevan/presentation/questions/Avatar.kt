/*
 * Two ways to draw an author picture: from an image URL, or as initials on a coloured circle.
 */
package ru.mimevan.presentation.questions

import androidx.compose.ui.graphics.Color

/** The picture of a question's or answer's author: their photo, else their initials in a coloured circle. */
sealed class Avatar {
    data class UrlAvatar(val url: String) : Avatar()
    data class CarouselViewHolder(val initials: String, val background: Color, val textColor: Color) : Avatar()
}
