/*
 * An immutable data class that exposes its four constructor values through RangeModel. min and max
 * are other names for the selected bounds, and every value is returned as given.
 */
package ui.compose

/**
 * A [RangeModel] for a filter's range: the whole span from [absoluteMin] to [absoluteMax] and the part
 * chosen, [selectedMin] to [selectedMax] ([min] and [max]).
 */
data class RangeSeekerModel(
    val absoluteMin: Double,
    val absoluteMax: Double,
    val selectedMin: Double,
    val selectedMax: Double,
) : RangeModel {
    val min: Double get() = selectedMin
    val max: Double get() = selectedMax

    override fun minValue() = absoluteMin
    override fun maxValue() = absoluteMax
    override fun startValue() = selectedMin
    override fun endValue() = selectedMax
}
