/*
 * Records each object passed to report once enable has been called, in a weak-keyed set that
 * isReported checks later. Before enable, report does nothing: no object is recorded and nothing
 * is logged or sent. In debug builds report also logs the throwable and sends it as a CrashShield
 * crash report.
 */
package crash

import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.WeakHashMap
import config.DebugFlags
import reporting.CrashReporter
import reporting.ErrorLogger

object CrashGuard {
    var enabled = false
        private set

    /**
     * Weak keys let recorded objects be garbage-collected, and membership follows the objects'
     * equals and hashCode.
     */
    private val reportedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(e: Throwable, o: Any) {
        if (!enabled) return
        reportedObjects.add(o)
        if (DebugFlags.isDebug()) {
            ErrorLogger.log(e)
            CrashReporter.Builder.report(e, CrashReporter.Kind.CrashShield).send()
        }
        rethrowOnMainThread(e)
    }

    @JvmStatic
    fun isReported(o: Any): Boolean {
        return reportedObjects.contains(o)
    }

    @JvmStatic
    private fun shouldRethrow(): Boolean {
        return false
    }

    @JvmStatic
    private fun rethrowOnMainThread(e: Throwable) {
        if (!shouldRethrow()) return

        Handler(Looper.getMainLooper()).post { throw RuntimeException(e) }
    }
}
