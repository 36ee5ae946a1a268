package navigation

import android.app.Activity
import com.tallebex.mimevan.android.R

/** Transitions between the app's own screens. */
object Navigator {
    /** A screen that [activity] finished leaves with the app's fade. */
    fun afterFinish(activity: Activity) = activity.overridePendingTransition(R.anim.fragment_appear_enter, R.anim.fragment_appear_exit)
}
