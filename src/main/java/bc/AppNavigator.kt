package bc

import android.app.Activity
import android.content.Intent
import ru.mimevan.ui.main.MainActivity_tablet

/** Where the start screen leads: the main screen, with or without a deep link to follow there. */
object AppNavigator {

    /** The deep link payload handed on to the main screen. */
    const val EXTRA_DEEP_LINK = "deep_link"

    /** The main screen. The tree has only the tablet main activity, so phones get it too. */
    fun createStartIntent(activity: Activity): Intent = Intent(activity, MainActivity_tablet::class.java)

    /** Opens the main screen with the deep link [payload] handed on to it. */
    fun openDeepLink(activity: Activity, payload: String) {
        activity.startActivity(createStartIntent(activity).putExtra(EXTRA_DEEP_LINK, payload))
    }
}
