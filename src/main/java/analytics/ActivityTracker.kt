/*
 * Lifecycle callbacks feed a single shared weak reference that currentActivity reads. Only create,
 * resume and destroy change it; the other callbacks do nothing.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the activity the user is on, for the app-wide actions that need one (opening a link in a
 * Custom Tab, dialling a phone). Registered once from App.onCreate; an activity is current from its
 * creation and each resume until it is destroyed, and is held weakly.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Because the reference is weak, the tracker never keeps an activity alive by itself; once the
     * activity is collected, get() returns null.
     */
    private var current: WeakReference<Activity>? = null

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The activity the user is on, or null when none is alive. */
    fun currentActivity(): Activity? = current?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check: when activity A starts B, B is created and resumed before A is
        // destroyed, so destroying A must not clear B.
        if (current?.get() === activity) current = null
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
