/*
 * Gets the app's SharedPreferences from Koin and wraps them in a new ListModeSettings on each
 * settings call.
 */
package prefs

import android.content.SharedPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import settings.ListModeSettings

/**
 * The app's preferences (the ones the app's modules provide), where screens keep their small
 * settings, such as the new-version prompt's flags.
 */
object ListModeStore : KoinComponent {
    /**
     * Resolved lazily on first access, which needs Koin to be started.
     */
    val preferences: SharedPreferences by inject()

    /** The product lists' row mode, kept in [preferences]. */
    fun settings(): ListModeSettings = ListModeSettings(preferences)
}
