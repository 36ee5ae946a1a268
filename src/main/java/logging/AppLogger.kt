/*
 * Routes every log call to Timber; the many names are aliases. log and info write at info level,
 * the d and debug names at debug level, the warn names at warn level, and the rest at error level.
 * Nothing is written until a tree is planted.
 */
package logging

import timber.log.Timber

/** The app's log: every line goes to the trees planted with [plant], through Timber. */
object AppLogger {
    /** A place where log lines end up. */
    abstract class Tree : Timber.Tree()

    /**
     * Both return the object itself.
     */
    val instance get() = this
    val logger get() = this

    fun plant(tree: Tree) = Timber.plant(tree)

    fun log(message: String) = Timber.i(message)
    fun info(message: String) = Timber.i(message)
    fun d(message: String) = Timber.d(message)
    fun d(t: Throwable?, message: String) = Timber.d(t, message)
    fun debug(message: String) = Timber.d(message)
    fun logDebug(message: String) = Timber.d(message)
    fun warn(message: String) = Timber.w(message)
    fun logWarning(message: String) = Timber.w(message)
    fun e(message: String) = Timber.e(message)
    fun error(message: String) = Timber.e(message)
    fun error(message: String, t: Throwable) = Timber.e(t, message)
    fun error(t: Throwable) = Timber.e(t)
    fun error(t: Throwable?, message: String) = Timber.e(t, message)
    fun logError(t: Throwable) = Timber.e(t)
    fun recordException(t: Throwable) = Timber.e(t)
}
