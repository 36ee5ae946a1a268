/*
 * Links all four edges of an item to its parent, so that constrainAs centres it in the parent on
 * both axes without stretching it.
 */
package ui.compose

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainContentToParent : Function1<ConstrainScope, Unit> {

    override fun invoke(p1: ConstrainScope) = with(p1) {
        start.linkTo(
            parent.start
        )
        end.linkTo(
            parent.end
        )
        top.linkTo(
            parent.top
        )
        bottom.linkTo(
            parent.bottom
        )
    }
}
