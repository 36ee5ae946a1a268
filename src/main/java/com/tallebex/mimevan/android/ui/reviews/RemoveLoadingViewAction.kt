/*
 * When invoked, removes the activity's loading view from its content layout.
 */
package com.tallebex.mimevan.android.ui.reviews

class RemoveLoadingViewAction(private val activity: ReviewsActivity) : () -> Unit {
    override fun invoke() {
        activity.contentLayout.removeView(activity.loadingView)
    }
}
