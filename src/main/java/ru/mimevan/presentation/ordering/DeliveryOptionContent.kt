/*
 * Shows the card balance block inside an animated-visibility scope, passing the points state and
 * all three callbacks straight through to CardBalance.
 */
package ru.mimevan.presentation.ordering

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import app.ordering.components.CardBalance

class DeliveryOptionContent(
    private val state: PointsState,
    private val onFirst: () -> Unit,
    private val onSecond: () -> Unit,
    private val onToggle: (Boolean) -> Unit
): Function3<AnimatedVisibilityScope, Composer?, Int, Unit> {

    override fun invoke(
        AnimatedVisibility: AnimatedVisibilityScope,
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        // Smart cast works because state is a private val. Any other state emits nothing, leaving
        // the animated slot empty.
        if (state is PointsState.Visible) {
            CardBalance(
                state = state,
                onFirst = this.onFirst,
                onSecond = this.onSecond,
                onToggle = this.onToggle
            )
        }
    }
}
