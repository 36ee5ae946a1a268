/*
 * Two lifecycle hooks that a screen fragment implements; the caller decides when each one runs.
 */
package welvevo

import android.content.Context

/**
 * Hooks of a screen fragment: [onFragmentAttached] once it is attached to its activity (where the screen sets
 * its title and section), [onCleanup] when it is let go.
 */
interface BaseFragment3 {
    fun onFragmentAttached(context: Context)

    fun onCleanup()
}
