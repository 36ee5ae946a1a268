// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk

import android.content.Context
import android.content.Intent
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService

/**
 * Only the members the app calls. Without the SDK there is no Mindbox installation: operations
 * are not sent, no device UUID is ever issued and no Mindbox push can reach the app.
 */
object Mindbox {
    private var configuration: MindboxConfiguration? = null

    /**
     * Only stores configuration, ignoring context and pushServices; the Mindbox SDK's init instead
     * starts the SDK and registers those push services.
     */
    fun init(context: Context, configuration: MindboxConfiguration, pushServices: List<MindboxPushService>) {
        this.configuration = configuration
    }

    /** Would queue the operation for sending; without the SDK it is dropped. */
    fun executeAsyncOperation(context: Context, operationSystemName: String, operationBody: OperationBodyRequest) = Unit

    /** Would call [subscription] once the device UUID is known; none is ever issued here, so it returns an empty id. */
    fun subscribeDeviceUuid(subscription: (String) -> Unit): String = ""

    /** Whether [intent] is the click of a Mindbox push; none can be shown without the SDK. */
    fun onPushClicked(context: Context, intent: Intent): Boolean = false
}
