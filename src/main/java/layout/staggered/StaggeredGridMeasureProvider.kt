/*
 * Builds per-lane measure results for a staggered grid from precomputed slot sizes and positions.
 * measure turns the entries of one lane into measured items, each given an offset that
 * getItemOffset derives from the slots the entry covers. The concrete subclass supplies
 * createMeasureResult, which combines the items, the lane's span list and the spacing.
 */
package layout.staggered

import o2.b_2
import layout.staggered.d_2
import layout.staggered.g0_2
import layout.staggered.x_2
import layout.staggered.y_2
import layout.staggered.z_2

internal abstract class StaggeredGridMeasureProvider(
    private val isVertical: Boolean,
    private val slots: GridSlots,
    private val crossAxisCount: Int,
    private val spacing: Int,
    private val measuredItemProvider: y_2,
    private val spanLayoutProvider: g0_2
) {

    abstract fun createMeasureResult(
        lane: Int,
        items: Array<x_2>,
        spans: List<d_2>,
        spacing: Int
    ): z_2

    fun measure(lane: Int): z_2 {
        val laneInfo = spanLayoutProvider.c(lane)
        // Example: with crossAxisCount 3, a lane whose first index a() is 1 and which holds 2
        // entries gives 1 + 2 = 3, so no spacing is used.
        val laneSpacing = if (laneInfo.b().isEmpty() || laneInfo.a() + laneInfo.b().size == crossAxisCount) {
            0 // No spacing for an empty line or for the line that ends at crossAxisCount
        } else {
            spacing
        }
        // Running slot position inside the lane; each entry's offset starts where the previous
        // entry's span ended.
        var visualIndex = 0
        return createMeasureResult(
            lane,
            Array(laneInfo.b().size) { index ->
                val span = d_2.d(laneInfo.b()[index].g())
                measuredItemProvider.b(
                    laneInfo.a() + index,
                    laneSpacing,
                    getItemOffset(visualIndex, span)
                ).also {
                    visualIndex += span
                }
            },
            laneInfo.b(),
            laneSpacing
        )
    }

    fun getLaneOffset(lane: Int): Long {
        // Measures from slot 0 across the span that spanLayoutProvider.i returns for this lane.
        return getItemOffset(0, spanLayoutProvider.i(lane, spanLayoutProvider.e()))
    }

    /**
     * laneOffset + span - 1 must be a valid index into both slot arrays. Example: positions [0,
     * 110, 220], sizes [100, 100, 100], laneOffset 0 and span 2 give 110 + 100 - 0 = 210. Negative
     * results are clamped to 0. The size is then passed to b_2.b.e or b_2.b.d depending on
     * isVertical.
     */
    fun getItemOffset(laneOffset: Int, span: Int): Long {
        // A single span takes its slot size; wider spans run from the first slot's start to the last slot's end.
        val mainAxisSize = (if (span == 1) {
            slots.sizes[laneOffset]
        } else {
            val lastIndex = laneOffset + span - 1
            slots.positions[lastIndex] + slots.sizes[lastIndex] - slots.positions[laneOffset]
        }).coerceAtLeast(0)
        return if (isVertical) {
            b_2.b.e(mainAxisSize)
        } else {
            b_2.b.d(mainAxisSize)
        }
    }
}
