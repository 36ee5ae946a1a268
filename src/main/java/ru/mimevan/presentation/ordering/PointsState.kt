/*
 * Either Hidden, or Visible with a current value, two upper limits, a withdraw-selection flag and
 * a note.
 */
package ru.mimevan.presentation.ordering

sealed class PointsState {
     object Hidden : PointsState()
     data class Visible(
        val value: Int,
        val maxValue: Int,
        val maxTotal: Int,
        val isWithdrawSelected: Boolean,
        val pointsNote: String
    ) : PointsState()
}
