/*
 * Writes each line that Timber hands it to logcat, at the line's priority.
 */
package monitoring

import android.util.Log
import logging.AppLogger

/**
 * Дерево логов приложения: каждая строка AppLogger уходит в logcat с её приоритетом (Timber уже
 * дописывает к сообщению стек исключения).
 */
class LogTree : AppLogger.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Timber gives no tag unless one was set, so a fixed default tag is used.
        Log.println(priority, tag ?: DEFAULT_TAG, message)
    }

    private companion object {
        const val DEFAULT_TAG = "mimevan"
    }
}
