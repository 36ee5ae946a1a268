/*
 * Exception strategy that attaches suppressed exceptions with Throwable.addSuppressed when the
 * Android SDK level is at least 19 or cannot be read, and otherwise defers to the base
 * ExceptionStrategy.
 */
package app.util.exception

import le.ExceptionStrategy

public open class SuppressedExceptionStrategy : ExceptionStrategy() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        when {
            isAtLeastSdk(19) -> cause.addSuppressed(exception)
            else -> super.addSuppressed(cause, exception)
        }
    }

    // Android SDK level read via reflection; null when it is not available.
    object SdkVersion {

        @JvmField
        val sdkInt: Int? = (
                runCatching { Class.forName("android.os.Build\$VERSION") }
                    .mapCatching { it.getField("SDK_INT").get(null) as? Int? }
                    .getOrNull()
                )
            ?.takeIf { it > 0 }
    }

    fun isAtLeastSdk(number: Int): Boolean =
        SdkVersion.sdkInt == null || SdkVersion.sdkInt >= number
}
