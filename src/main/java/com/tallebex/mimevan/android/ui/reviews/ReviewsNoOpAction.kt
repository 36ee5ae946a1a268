/*
 * A shared () -> Unit that does nothing, for places that need a default action.
 */
package com.tallebex.mimevan.android.ui.reviews

object ReviewsNoOpAction : () -> Unit {
    override fun invoke() {}
}
