/*
 * Either Idle with no data, or Visible carrying a single checked flag.
 */
package ru.mimevan.presentation.ordering

sealed class CheckState {
     object Idle : CheckState()
     data class Visible(
        val checked: Boolean
    ) : CheckState()
}
