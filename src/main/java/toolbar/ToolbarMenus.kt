package toolbar

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import com.tallebex.mimevan.android.R

/**
 * Action items that screens add to the toolbar menu; the screen handles their presses by item id.
 */
object ToolbarMenus {

    /**
     * Adds the delete action ([R.id.menu_action_delete]), always shown on the toolbar as its word, and
     * returns it.
     */
    fun addDeleteItem(activity: Activity, menu: Menu): MenuItem =
        menu.add(Menu.NONE, R.id.menu_action_delete, Menu.NONE, activity.getString(R.string.diag_delete))
            .apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS) }
}
