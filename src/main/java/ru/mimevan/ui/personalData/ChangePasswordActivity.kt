/*
 * Screen where the user changes their password. Tapping the done menu item checks the new and
 * repeated passwords locally, then a coroutine sends the old and new passwords through
 * UserRepository. The result goes to onUpdatePasswordResult, which shows a toast, closes the
 * screen on success and enables the done item. The needsFocus flag is set in onCreate and cleared
 * after the first delayed focus, so the keyboard opens for the old-password field only once per
 * creation.
 */
package ru.mimevan.ui.personalData

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import com.rengwuxian.materialedittext.MaterialEditText
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.mimevan.data.UserRepository
import ru.mimevan.model.UpdatePasswordResult

class ChangePasswordActivity : BaseActivity() {

    private val userRepository by inject<UserRepository>()

    private val newPasswordField by lazy { findViewById<MaterialEditText>(R.id.new_password) }
    private val repeatPasswordField by lazy { findViewById<MaterialEditText>(R.id.new_repeat) }

    private val oldPasswordField by lazy { findViewById<MaterialEditText>(R.id.old_password) }

    /**
     * These getters read the field text on every access, so validation and the request always use
     * the current input.
     */
    private val oldPassword: String get() = oldPasswordField.text.toString()
    private val newPassword: String get() = newPasswordField.text.toString()
    private val repeatPassword: String get() = repeatPasswordField.text.toString()

    /**
     * Stays null until onCreateOptionsMenu runs, and onUpdatePasswordResult dereferences it with
     * !!.
     */
    private var doneMenuItem: MenuItem? = null
    private var needsFocus = false

    /**
     * Runs while holding the activity's monitor. The isFinishing check skips toasts and menu
     * changes once the activity is closing.
     */
    @Synchronized
    fun onUpdatePasswordResult(results: UpdatePasswordResult) {
        if (!isFinishing) {
            when (results) {
                UpdatePasswordResult.ACCEPTED -> {
                    Toast.makeText(this, R.string.password_successfully_changed, Toast.LENGTH_LONG).show()
                    finish()
                }
                UpdatePasswordResult.CONNECTION_FAILED -> Toast.makeText(this, R.string.something_going_wrong_on_server, Toast.LENGTH_LONG).show()
                UpdatePasswordResult.WRONG_OLD_PASSWORD -> Toast.makeText(this, R.string.wrong_old_password, Toast.LENGTH_LONG).show()
                else -> {}
            }
            doneMenuItem!!.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_password)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.change_pass_header)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)

        needsFocus = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.done_icon, menu)
        menu.findItem(R.id.done).isVisible = true
        doneMenuItem = menu.findItem(R.id.done)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.done -> {
                when {
                    // The checks run in order, so a whitespace-only entry reports password_not_set
                    // rather than too short. "abcd" (4 chars) fails the length check, while
                    // "abcde" passes. The old password is not checked here.
                    newPassword.isBlank() -> {
                        Toast.makeText(this, R.string.password_not_set, Toast.LENGTH_LONG).show()
                        return true
                    }
                    newPassword.length < MIN_PASSWORD_LENGTH -> {
                        Toast.makeText(this, R.string.password_small, Toast.LENGTH_LONG).show()
                        return true
                    }
                    newPassword != repeatPassword -> {
                        Toast.makeText(this, R.string.repeat_password_not_match, Toast.LENGTH_LONG).show()
                        return true
                    }
                    else -> {
                        // lifecycleScope cancels this coroutine when the activity is destroyed, so
                        // no result is delivered after that.
                        lifecycleScope.launch {
                            val result = userRepository.changeUserPassword(oldPassword, newPassword)
                            onUpdatePasswordResult(result)
                        }
                    }
                }
            }
            item.itemId == android.R.id.home -> onBackPressed()

        }
        // Both handled items still fall through to the superclass, whose value is returned.
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()

        if (needsFocus) {
            // The no-argument Handler posts to the current thread's looper, which is the main
            // thread in onResume, after a 500 ms delay.
            Handler().postDelayed({
                focusAndShowKeyboard(this)
            }, 500L)
        }
    }

    companion object {

        /**
         * Inclusive minimum, so a new password must have at least 5 characters.
         */
        const val MIN_PASSWORD_LENGTH = 5

        fun focusAndShowKeyboard(activity: ChangePasswordActivity) {
            activity.oldPasswordField.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(activity.oldPasswordField, InputMethodManager.SHOW_IMPLICIT)
            activity.needsFocus = false
        }

    }

}
