/*
 * Builds dispatchers backed by Android Handlers, preferring async handlers, whose messages are not
 * held back by synchronization barriers. main is built once for the main looper and stays null if
 * building it throws.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainDispatchers {

    @Volatile
    private var choreographer: Choreographer? = null

    val main: HandlerDispatcher? = runCatching { HandlerContext(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

    fun createHandler(looper: Looper, async: Boolean) = when {
        !async -> @Suppress("DEPRECATION") Handler(looper)
        // On API 28 and later, Handler.createAsync is looked up by reflection. Older versions try
        // the hidden three-argument constructor with async set to true.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
        else -> try {
            @Suppress("DEPRECATION", "DiscouragedPrivateApi")
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            @Suppress("DEPRECATION")
            Handler(looper)
        }
    } as Handler

    fun createDispatcher(handler: Handler, name: String?): HandlerDispatcher = HandlerContext(handler, name)
}
