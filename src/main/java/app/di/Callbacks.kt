/*
 * Holds an optional close handler that takes any nullable value and defaults to none.
 */
package app.di

data class Callbacks(
    val onClose: ((Any?) -> Unit)? = null,
)
