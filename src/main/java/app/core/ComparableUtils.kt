/*
 * Clamps any Comparable into [minValue, maxValue] and throws IllegalStateException if the bounds
 * are reversed.
 */
package app.core

internal fun <T : Comparable<T>> T.coerceIn(minValue: T, maxValue: T): T {
    check(minValue <= maxValue)
    return when {
        this < minValue -> minValue
        this > maxValue -> maxValue
        else -> this
    }
}
