/*
 * Stores the product list's row layout in SharedPreferences as an ordinal int and moves it to the
 * next mode on request. AppSettingsHolder asks ListModeStore for the shared instance on every
 * read.
 */
package settings

import android.content.SharedPreferences
import androidx.core.content.edit
import prefs.ListModeStore

/**
 * How product lists show their rows, kept in the app's preferences: one line each, a grid, or big
 * cards. The list's mode button steps through the modes in that order.
 */
class ListModeSettings(private val preferences: SharedPreferences) {

    enum class ListViewMode { SingleLine, Grid, Big }

    val listViewMode: ListViewMode get() = currentMode()

    fun currentMode(): ListViewMode =
        ListViewMode.values().getOrNull(preferences.getInt(KEY, ListViewMode.Grid.ordinal)) ?: ListViewMode.Grid

    fun switchMode() {
        // The mode wraps after the last one: Big (2) + 1 = 3, and 3 % 3 = 0, so SingleLine comes
        // next.
        val next = ListViewMode.values()[(currentMode().ordinal + 1) % ListViewMode.values().size]
        preferences.edit { putInt(KEY, next.ordinal) }
    }

    private companion object {
        const val KEY = "productListViewMode"
    }
}

/** The list mode settings, for the rows that pick their layout by it. */
object AppSettingsHolder {
    val appSettings: ListModeSettings get() = ListModeStore.settings()
}
