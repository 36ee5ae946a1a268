/*
 * The accessors a range seeker reads: the outer bounds and the chosen sub-range.
 */
package ui.compose

/**
 * What [RangeSeeker] shows: the whole range from [minValue] to [maxValue] and the chosen part of
 * it from [startValue] to [endValue].
 */
interface RangeModel {
    fun minValue(): Double
    fun maxValue(): Double
    fun startValue(): Double
    fun endValue(): Double
}

