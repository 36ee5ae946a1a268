package app.scope.compat

import android.content.ComponentCallbacks

/**
 * Koin container of these [ComponentCallbacks]: their own, else the global one.
 */
val ComponentCallbacks.koin: dg.a_2
    get() = when (this) {
        is eg.a_2 -> l()
        else -> fg.b_2.a.get()
    }
