/*
 * Runs a contacts screen whose subclasses decide what the add action does and how a loaded
 * response is shown. onCreate binds the layout views, sets the toolbar with an up arrow and gives
 * the list a vertical layout. Each onResume calls refreshContacts, which goes through
 * requestContacts into launchRequest: the progress bar shows while the suspend block runs, then
 * onContactsLoaded gets the result and the list shows again. confirmDeletePhone suspends a
 * coroutine until the user answers a yes/no dialog.
 */
package ru.mimevan.ui.personalData

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import kotlinx.coroutines.launch
import app.util.MenuBuilder
import kotlinx.coroutines.coroutineScope as runInScope
import ru.mimevan.data.UserContactsResponse
import ru.mimevan.data.UserRepository
import com.afollestad.materialdialogs.MaterialDialog
import timber.log.Timber
import java.util.concurrent.CancellationException
import kotlin.coroutines.suspendCoroutine

/**
 * Subclasses supply the add action and how a loaded contacts response is shown; this base
 * handles layout, menu, loading state and dialogs.
 */
abstract class BaseContactsActivity : BaseActivity() {

    /**
     * Resolved only on first access of repository, and SYNCHRONIZED makes concurrent first reads
     * share one instance. The null qualifier and parameters ask for the default UserRepository
     * binding.
     */
    private val repositoryLazy: Lazy<UserRepository> = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        RepositoryProvider(this, null, null)
    )

    val repository: UserRepository
        get() = repositoryLazy.value

    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until the menu is built, and onOptionsItemSelected matches it by reference rather
     * than by id.
     */
    protected var actionItem: MenuItem? = null

    private lateinit var progressBar: View


    abstract fun onAddSelected()
    abstract fun onContactsLoaded(result: UserContactsResponse)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_contacts)

        // The lookups must follow setContentView, and reading a lateinit view before this point
        // throws.
        setRecyclerView(recyclerView = findViewById(R.id.recyclerView))
        setProgressBar(findViewById(R.id.progressBar))

        setSupportActionBar(findViewById(R.id.toolbar))

        // The !! holds because setSupportActionBar on the line above has just installed the
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back)

        // Needs recyclerView, which is assigned a few lines above.
        setupRecyclerView()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        actionItem = MenuBuilder.createActionItem(this@BaseContactsActivity, menu)


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {

            item.itemId == android.R.id.home -> onBackPressed()

            item == actionItem -> onAddSelected()
        }
        // The result comes from super even when one of the branches above has already acted on the
        // item.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
            // Reloads on every resume, so the list is fresh after returning from another screen;
            // each call starts its own coroutine, and an earlier one still running is not
            // cancelled.
            refreshContacts()
    }


    protected fun refreshContacts() = requestContacts { repository.getContacts() }

    protected fun launchRequest(
            block: suspend () -> UserContactsResponse,
            onSuccess: (UserContactsResponse) -> Unit,
    ) {

        lifecycleScope.launch {
            try {
                showProgressIndicator()
                // coroutineScope waits for any child coroutines that block starts and rethrows
                // their failures into this try.
                val result: UserContactsResponse = runInScope { block() }
               onSuccess.invoke(result)
                // If onSuccess throws, the catch below still runs and shows the list.
                showContactsList()
            } catch (e: Throwable) {
                // Cancellation, such as when lifecycleScope ends with the activity, is swallowed
                // with no toast and no change to the views.
                when (e) {
                    is CancellationException -> {
                    }
                    else ->
                    {
                     Timber.e(e)
                    Toast.makeText(this@BaseContactsActivity, R.string.text_error, Toast.LENGTH_LONG).show()
                    // Restores the list even after a failure so the progress bar does not stay on
                    // screen.
                    showContactsList()}
                }

            }
        }
    }

    private fun showProgressIndicator() {
        getRecyclerView().isVisible = false
        getProgressBar().isVisible = true
    }

    private fun showContactsList() {
        getRecyclerView().isVisible = true
        getProgressBar().isVisible = false

    }

    protected fun requestContacts(
            block: suspend () -> UserContactsResponse
    ) = launchRequest(block) {
        onContactsLoaded(it)
    }

    protected fun setupRecyclerView() {
        getRecyclerView().run {
            layoutManager = LinearLayoutManager(this@BaseContactsActivity, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
        }
    }

    protected fun getRecyclerView(): RecyclerView = recyclerView

    private fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun getProgressBar(): View {
        return progressBar
    }

    fun setProgressBar(progressBar: View) {
        this.progressBar = progressBar
    }

    /**
     * Returns true for yes and false for no. cancelable(false) keeps the dialog from being
     * dismissed without a button, so the suspended caller always gets one of the two answers.
     */
    protected suspend fun confirmDeletePhone(): Boolean = suspendCoroutine { continuation ->
        MaterialDialog(this@BaseContactsActivity)
                .title(res = R.string.delete_phone)
                .cancelable(false)
                .positiveButton(res = R.string.btn_yes, click = DeleteConfirmListener(continuation))
                .negativeButton(res = R.string.btn_no, click = DeleteCancelListener(continuation))
                .show()
    }
}
