/*
 * Holds one sort option's name and value, plus whether it is selected.
 */
package questions.model

data class SortMode(
    val name: String,
    val value: String,
    val isSelected: Boolean
)
