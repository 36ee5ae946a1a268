// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk

import android.content.Context

/**
 * The settings Mindbox.init gets: the installation's domain and endpoint, and whether a customer
 * created by the app is subscribed.
 */
class MindboxConfiguration private constructor(
    val domain: String,
    val endpointId: String,
    val subscribeCustomerIfCreated: Boolean,
) {
    class Builder(private val context: Context, private val domain: String, private val endpointId: String) {
        private var subscribeCustomerIfCreated = false

        fun subscribeCustomerIfCreated(subscribe: Boolean): Builder = apply { subscribeCustomerIfCreated = subscribe }

        /**
         * Context is never read here; the SDK's builder reads the app's package name from it.
         */
        fun build(): MindboxConfiguration = MindboxConfiguration(domain, endpointId, subscribeCustomerIfCreated)
    }
}
