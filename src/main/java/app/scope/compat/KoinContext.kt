package app.scope.compat

import android.content.ComponentCallbacks

/**
 * Scope of these [ComponentCallbacks]: their own scope, else the root scope of their Koin
 * container, else the root scope of the global container.
 */
val ComponentCallbacks.koinScope: og.a_2
    get() = when (this) {
        is yf.a_2 -> q()
        is eg.a_2 -> l().g().d()
        else -> fg.b_2.a.get().g().d()
    }
