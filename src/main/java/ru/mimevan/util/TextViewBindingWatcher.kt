/*
 * Keeps a TextView and a MutableLiveData<String> in step in both directions. Edits reach
 * afterTextChanged, which waits out the debounce delay in the owner's lifecycleScope and then
 * writes the LiveData. LiveData values reach the view through the observer added in init. Each
 * path blocks the other's echo: the view is written with this listener detached, and the LiveData
 * is written with lockObserver raised.
 */
package ru.mimevan.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TextViewBindingWatcher private constructor(
    private val lifecycleOwner: LifecycleOwner,
    private val textView: TextView,
    private val liveData: MutableLiveData<String>,
    private val debounceDelayMs: Long,
) : TextWatcher {
    private var isListenerAdded = false
    private var job: Job? = null
    // Set while this watcher writes to the LiveData so the observer does not echo the value back.
    private var lockObserver = false

    init {
        registerCallbacks()

        liveData.observe(lifecycleOwner, Observer { s ->
            if (textView.text.toString() != s && !lockObserver) {
                setTextInternal(s)
            }
        })
    }

    private fun registerCallbacks() {
        // The flag keeps addTextChangedListener from registering this watcher twice.
        if (!isListenerAdded) {
            textView.addTextChangedListener(this)
            isListenerAdded = true
        }
    }

    private fun setTextInternal(newText: String) {
        // The listener is detached first so this programmatic change never reaches
        // afterTextChanged and is not written back.
        unregisterCallbacks()
        textView.text = newText
        registerCallbacks()
    }

    private fun unregisterCallbacks() {
        if (isListenerAdded) {
            textView.removeTextChangedListener(this)
            isListenerAdded = false
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Cancelling the pending write debounces typing: with a 400 ms delay, typing "a" then "b"
        // 100 ms apart writes only "ab", 400 ms after the second key.
        job?.cancel()

        // Debounced push of the edited text into the LiveData.
        job = lifecycleOwner.lifecycleScope.launch {
            val newText = s.toString()
            // An edit that already equals the LiveData value writes nothing.
            if (liveData.value != newText) {
                delay(debounceDelayMs)
                lockObserver = true
                liveData.value = newText
                lockObserver = false
            }
        }
    }

    companion object {
        fun bindToLiveData(
            lifecycleOwner: LifecycleOwner,
            tv: TextView,
            liveData: MutableLiveData<String>,
            debounceDelayMs: Long
        ): TextViewBindingWatcher {
            return TextViewBindingWatcher(lifecycleOwner, tv, liveData, debounceDelayMs)
        }
    }
}
