/*
 * Wraps one y.i_2 built from the given animationSpec; getItemAnimator and p both return that same
 * instance.
 */
package layout.staggered

import o2.e_2
import q1.k1_2
import q1.l_2
import r.e0_2

internal class GridItemAnimationNode(animationSpec: e0_2) : l_2(), k1_2 {
    private val itemAnimator = w1(y.i_2(animationSpec)) as y.i_2

    fun getItemAnimator(): y.i_2 {
        return itemAnimator
    }

    /**
     * Ignores density and previousValue and always returns the stored animator.
     */
    override fun p(density: e_2, previousValue: Any?): Any {
        return itemAnimator
    }
}
