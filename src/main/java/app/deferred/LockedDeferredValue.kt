/*
 * Holds at most one pending value under a ReentrantLock and hands it to the first receiver that
 * polls or selects, emptying the slot. tryComplete first offers data straight to queued waiters;
 * only if none takes it is data stored, and any older value it replaces goes to the
 * undelivered-element callback. Closing drops the held value the same way, then rethrows a
 * callback failure after the parent's close handling.
 */
package app.deferred

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException
import kotlinx.coroutines.selects.ALREADY_SELECTED
import kotlinx.coroutines.selects.SelectInstance

@Suppress("UNCHECKED_CAST")
open class LockedDeferredValue<T>(
    onUndeliveredElement: ((T) -> Unit)?
) : AbstractNodeQueue<T>(onUndeliveredElement) {
    val lock = ReentrantLock()
    /**
     * UNDEFINED marks the empty slot, so null can still be held as a real value.
     */
    var value: Any? = UNDEFINED

    override fun enqueueLocked(node: QueueNode): Boolean {
        // Enqueueing shares the lock with tryComplete, so no waiter is added while tryComplete
        // scans or stores.
        lock.withLock { return super.enqueueLocked(node) }
    }

    final override val isEmptyState: Boolean get() = false

    // true while no value is held
    final override val isCompleted: Boolean
        get() = lock.withLock { value === UNDEFINED }

    override fun onClose(wasClosed: Boolean) {
        var cause: Throwable? = null
        lock.withLock {
            // drop the held value
            cause = completeValue(UNDEFINED)
        }
        super.onClose(wasClosed)
        cause?.let { throw it }
    }

    override fun pollValue(): Any? {
        lock.withLock {
            val curr = value
            if (curr === UNDEFINED)
                // An empty slot reports the closed token before NO_VALUE.
                return closedOrNull() ?: return NO_VALUE
            value = UNDEFINED
            return curr
        }
    }

    override fun pollSelect(select: SelectInstance<*>): Any? {
        lock.withLock {
            val curr = value
            if (curr === UNDEFINED)
                return closedOrNull() ?: NO_VALUE
            // If the select was already won elsewhere, the value stays in the slot for another
            // receiver.
            if (!select.trySelect()) return ALREADY_SELECTED
            value = UNDEFINED
            return curr
        }
    }

    /**
     * Takes no lock itself; both callers here hold it. A throw from the callback is returned
     * rather than raised.
     */
    fun completeValue(newValue: Any?): Throwable? {
        var undeliveredElementException: Throwable? = null
        val curr = value
        if (curr !== UNDEFINED &&
            onUndeliveredElement != null)
            undeliveredElementException = onUndeliveredElement.callUndeliveredElementCatchingException(curr as T)
        value = newValue
        return undeliveredElementException
    }

    override fun describe(): String =
        lock.withLock { "(value=$value)" }

    final override val isClosedForSend:    Boolean
        get() = false
    final override val isClosedForReceive: Boolean
        get() = false

    @Suppress("UNCHECKED_CAST")
    override fun tryComplete(data: Any?): Any? {
        var closedSend: Waiter? = null
        var alreadyCompleted = false
        lock.withLock {
            val closed = closedOrNull()
            if (closed != null) return closed
            if (this.value === UNDEFINED) {
                while (true) {
                    val receive = takeWaiter()
                    if (receive == null) break
                    if (receive is Closed<*>) return receive
                    // A null token means this waiter could not be resumed, so the next one is
                    // tried.
                    val token = receive.tryResume(data, idempotent = null)
                    if (token != null) {
                        closedSend = receive
                        alreadyCompleted = true
                        break
                    }
                }
            }

            if (!alreadyCompleted) {
                completeValue(data).let {
                    if (it != null)
                        throw it
                    return OK
                }
            }
        }

        // The chosen waiter is resumed only after the lock has been released.
        if (closedSend != null) {
            closedSend.completeResume(data)
            return closedSend.returnValue()
        }
        return null
    }
}
