// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation.request

import cloud.mindbox.mobile_sdk.models.operation.Ids
import java.util.TimeZone

/** A customer: by identifiers, or by the data the app knows of them. */
class CustomerRequest(
    val ids: Ids? = null,
    val timeZone: TimeZone? = null,
    val lastName: String? = null,
    val firstName: String? = null,
    val middleName: String? = null,
    val email: String? = null,
    val mobilePhone: String? = null,
)
