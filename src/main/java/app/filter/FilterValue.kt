/*
 * Read-only view of one filter option; the panel only reads these three properties.
 */
package app.filter

import androidx.compose.ui.text.AnnotatedString

/** A value of a filter group as the filter panel shows it: its title, whether it can be chosen, whether it is. */
interface FilterValue {
    val title: AnnotatedString
    val isActive: Boolean
    val isChecked: Boolean
}
