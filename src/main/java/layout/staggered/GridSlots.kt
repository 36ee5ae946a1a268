package layout.staggered

/**
 * Holds item sizes and positions for grid calculations.
 */
class GridSlots(val sizes: IntArray, val positions: IntArray)
