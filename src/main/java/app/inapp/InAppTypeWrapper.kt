/*
 * Pairs an in-app type with its click and shown listeners.
 */
package app.inapp

/**
 * Data-class equality compares all three properties, listeners included.
 */
data class InAppTypeWrapper(
    val inAppType: InAppType,
    val onInAppClick: OnInAppClickListener,
    val onInAppShown: OnInAppShownListener
)
