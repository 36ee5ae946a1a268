package app.util

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.tallebex.mimevan.android.R
import welvevo.FilterMenuController

/**
 * Builds the toolbar actions of the list screens: the filter action with its applied-count badge,
 * the share action (secondary) and the delete action (primary), always shown as icons with their
 * words; the add and apply actions of the account's forms.
 */
object MenuBuilder {

    fun createFilterController(context: Context, menu: Menu): FilterMenuController {
        val item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.btn_filter_apply)
            .setActionView(R.layout.menu_filter_badge)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return FilterMenuController(context, item)
    }

    fun createSecondaryMenuItem(activity: Activity, menu: Menu): MenuItem =
        menu.add(Menu.NONE, R.id.menu_action_share, Menu.NONE, R.string.action_share)
            .setIcon(R.drawable.ic_share)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)

    fun createPrimaryMenuItem(activity: Activity, menu: Menu): MenuItem =
        menu.add(Menu.NONE, R.id.menu_action_delete, Menu.NONE, R.string.diag_delete)
            .setIcon(R.drawable.ic_delete)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT)

    /** The add action of the address and phone lists. */
    fun createActionItem(activity: Activity, menu: Menu): MenuItem =
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.btn_add)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)

    /** The apply action of a form (personal data), shown once something changed. */
    fun addApplyItem(activity: Activity, menu: Menu): MenuItem =
        menu.add(Menu.NONE, R.id.menu_action_apply, Menu.NONE, R.string.btn_save)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
}
