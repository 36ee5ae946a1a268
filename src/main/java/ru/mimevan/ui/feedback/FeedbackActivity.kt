/*
 * Hosts the feedback flow in one container, swapping between the form fragment and the accepted
 * fragment with the same animations. showingAccepted records which one is on screen. Back and the
 * toolbar's up arrow use it to go from the accepted screen to a fresh form instead of closing the
 * activity. The form fragment reaches showAcceptedScreen by casting this activity to
 * FeedFragListener.
 */
package ru.mimevan.ui.feedback

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import feedback.FeedFragListener
import welvevo.KeyboardUtils

class FeedbackActivity : BaseActivity(), FeedFragListener {

    private lateinit var toolbar: Toolbar
    /**
     * Kept only in memory, so every new instance of the activity starts with it false.
     */
    private var showingAccepted = false
    private val enterAnim = R.anim.fragment_appear_enter
    private val exitAnim = R.anim.fragment_appear_exit

    override fun showAcceptedScreen(requestId: Int) {
        showingAccepted = true
        // replace is used with no back stack entry, so Back never pops this change; onBackPressed
        // handles the return by hand.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
            .replace(R.id.layout_container, FeedbackAcceptedFragment.newInstance(requestId))
            .commit()
    }

    override fun onBackPressed() {
        if (showingAccepted) {
            showFeedbackForm()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_toolbar)
        // Phones are locked to portrait and tablets, as KeyboardUtils.isTablet reports them, to
        // landscape.
        requestedOrientation = if (!KeyboardUtils.isTablet(this))
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)

        // After recreation the fragment manager restores the previous fragment itself. Adding the
        // form only on first creation keeps a second replace from discarding that restored screen.
        if (savedInstanceState == null) {
            showFeedbackForm()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow follows the same rule as Back, and the result of super is still
                // returned for every item.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showFeedbackForm() {
        showingAccepted = false
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
            .replace(R.id.layout_container, FeedbackFormFragment.newInstance())
            .commit()
    }

}
