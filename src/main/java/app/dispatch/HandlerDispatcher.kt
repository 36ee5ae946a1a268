/*
 * Declares a dispatcher base whose subclasses must provide an immediate variant of themselves.
 */
package app.dispatch

import kotlinx.coroutines.l2_2
import kotlinx.coroutines.w0_2

abstract class HandlerDispatcher : l2_2(), w0_2 {
    abstract fun immediate(): HandlerDispatcher
}
