/*
 * Small UI helpers for binding a TextView to a string LiveData and for switching an activity's
 * resources to Russian.
 */
package ru.mimevan.util

import android.app.Activity
import android.os.Build
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import java.util.Locale

fun TextView.bindToLiveData(
    lifecycleOwner: LifecycleOwner,
    liveData: MutableLiveData<String>,
    debounceDelayMs: Long = 400
) {
    // The returned watcher is dropped, but it stays reachable as the view's text listener and as
    // the LiveData's observer.
    TextViewBindingWatcher.bindToLiveData(lifecycleOwner, this, liveData, debounceDelayMs)
}

fun Activity.forceRussianLocale() {
    resources.configuration.run {
        // Inside run, this is the configuration, while resources is the activity's.
        Locale.setDefault(Locale("ru"))
        setLocale(Locale("ru"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createConfigurationContext(this)
        }
        resources.updateConfiguration(this, resources.displayMetrics)
    }
}
