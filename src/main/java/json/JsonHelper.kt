/*
 * Builds the shared Moshi on first use and returns that same instance on every later call.
 */
package json

import com.squareup.moshi.Moshi
import ru.mimevan.util.JSON_ADAPTERS
import ru.mimevan.util.JSON_ADAPTER_FACTORIES

/**
 * The one Moshi instance shared by the app: the qualifier adapters and factories of
 * JSON_ADAPTERS / JSON_ADAPTER_FACTORIES, with the hand-written JsonClass adapters found by name.
 */
object JsonHelper {

    private val moshi: Moshi by lazy {
        Moshi.Builder().apply {
            // These are added before the factories, and Moshi tries earlier additions first.
            JSON_ADAPTERS.forEach { add(it) }
            JSON_ADAPTER_FACTORIES.forEach { add(it) }
        }.build()
    }

    fun moshi(): Moshi = moshi
}
