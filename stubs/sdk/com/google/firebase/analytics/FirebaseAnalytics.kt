// Stand-in for the Firebase SDK (Analytics), which no reachable registry serves.
package com.google.firebase.analytics

import android.content.Context

/**
 * Only the members the app calls. Without the SDK nothing is collected or sent.
 */
class FirebaseAnalytics private constructor() {
    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
