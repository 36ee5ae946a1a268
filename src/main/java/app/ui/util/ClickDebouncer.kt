package app.ui.util

import android.view.View

/**
 * Lets only one click through until the view's message queue has run the reset task.
 */
object ClickDebouncer {
    private val resetRunnable = ResetDebounceTask

    @Volatile
    private var debounceEnabled = true

    private object ResetDebounceTask : Runnable {
        override fun run() {
            debounceEnabled = true
        }
    }

    /**
     * The flag is shared by all views, so one accepted click blocks clicks on every view until the
     * posted reset runs.
     */
    fun tryClick(view: View): Boolean {
        return if (debounceEnabled) {
            debounceEnabled = false
            view.post(resetRunnable)
            true
        } else {
            false
        }
    }
}
