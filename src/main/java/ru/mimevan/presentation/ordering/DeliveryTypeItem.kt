/*
 * Describes one delivery option for display: a title, an optional icon, loading and selected
 * flags, optional lock text, and a description that is none, plain text or a detailed block.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DeliveryTypeItem(
    val title: String = "",
    val icon: ImageVector? = null,
    val isLoading: Boolean = false,
    val isSelected: Boolean = false,
    val lockedText: String? = null,
    val description: Description = Description.None
) {
    sealed class Description {
         object None : Description()
        /**
         * Plain and Detailed are ordinary classes, so two items holding separate but identical
         * descriptions compare unequal.
         */
        class Plain(
            val text: String
        ) : Description()
        class Detailed(
            val title: String,
            val rangeStart: Color,
            val rangeEnd: Color,
            val desc: String
        ) : Description()
    }
}
