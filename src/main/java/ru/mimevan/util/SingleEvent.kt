package ru.mimevan.util

/**
 * Используется для обработки различных событий, которые должны обрабатываться один раз. Это может
 * быть, например, отображение Snackbar, Toast, переход к другому экрану и так далее.
 *
 * Обертывает данные таким образом, что только если данные можно использовать один раз
 */
open class SingleEvent<T>(private val content: T) {
    /**
     * A value is handed out once; later calls to consume return null even for repeated observers.
     */
    var consumed = false
        private set

    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            content
        }
    }
}
