/*
 * Declares how item spans are produced from the density, the item count and the maximum span.
 */
package layout.staggered

import o2.e_2
import layout.staggered.j_2

interface SpanProvider {

    class FixedCount(val count: Int) : SpanProvider {
        init {
            // A count of zero or less throws IllegalArgumentException at construction.
            require(count > 0) { "Provided count $count should be larger than zero" }
        }

        override fun getSpans(
            density: e_2,
            itemCount: Int,
            maxSpan: Int,
        ): List<Int> {
            return j_2.b(itemCount, count, maxSpan)
        }

        /**
         * Equality depends only on count, and hashCode is derived from count alone, so equal
         * providers hash alike.
         */
        override fun equals(other: Any?): Boolean =
            other is FixedCount &&
                this.count == other.count

        override fun hashCode(): Int {
            return -count
        }
    }

    fun getSpans(
        density: e_2,
        itemCount: Int,
        maxSpan: Int,
    ): List<Int>
}
