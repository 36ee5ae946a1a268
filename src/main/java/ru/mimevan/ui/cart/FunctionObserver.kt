/*
 * Adapts a one-argument Kotlin function into a LiveData Observer that passes each new value
 * straight to that function.
 */
package ru.mimevan.ui.cart

import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    private val function: Function1<Any?, Unit>
) : FunctionAdapter, Observer<Any?> {

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*>
        = function

    /**
     * Equality and hashCode both go through the wrapped function, so two observers built around
     * the same function are treated as one by equals-based lookups.
     */
    override fun equals(other: Any?): Boolean {
        return if ((other is Observer<*> && other is FunctionAdapter)) {
            this.functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
