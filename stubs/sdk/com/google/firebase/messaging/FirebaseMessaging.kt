// Stand-in for the Firebase SDK (Cloud Messaging), which no reachable registry serves.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Only the members the app calls. There is no push service behind it: the [token] is this
 * installation's own id, made once per process, that the app hands to its server and CRM.
 */
class FirebaseMessaging private constructor() {
    /**
     * A new id each launch, while the SDK's token survives restarts.
     */
    private val installationToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(installationToken)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
