/*
 * Wraps a slot calculation and returns the previous GridSlots while constraints.t() and
 * density.density equal the values from the last call; otherwise it recomputes and stores the new
 * result.
 */
package layout.staggered

import o2.b_2
import o2.e_2

/**
 * Keeps the last result until the constraints or the density change.
 */
class DensityCachedMeasure(
    val calculation: (e_2, b_2) -> GridSlots
) : (e_2, b_2) -> GridSlots {

    private var cachedResult: GridSlots? = null
    private var cachedConstraints: Long = o2.c_2.b(0, 0, 0, 0, 15, null)
    private var density: Float = 0f

    override fun invoke(density: e_2, constraints: b_2): GridSlots {
        val result = cachedResult
        // While cachedResult is null the first call always computes, so the initial
        // cachedConstraints and density never produce a cache hit. The density check is an exact
        // float comparison.
        if (result != null && constraints.t() == cachedConstraints && density.density == this.density) {
            return result
        }

        cachedConstraints = constraints.t()
        this.density = density.density
        return calculation(density, constraints).also {
            cachedResult = it
        }
    }
}
