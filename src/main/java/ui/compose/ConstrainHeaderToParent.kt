/*
 * Anchors an item's end to its parent's end. Its height then comes from its vertical constraints
 * rather than its content.
 */
package ui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainHeaderToParent : Function1<ConstrainScope, Unit> {

    override fun invoke(p1: ConstrainScope) = with(p1) {
        end.linkTo(
            parent.end
        )
        height = Dimension.fillToConstraints
    }
}
