// Stand-in for Xiaomi's GetApps install referrer library (com.miui.referrer:homereferrer), which no reachable
// registry serves; the AppsFlyer SDK calls it.
package com.miui.referrer.api

import android.content.Context

/**
 * Only the members the AppsFlyer SDK calls. Without the GetApps store there is no referrer service:
 * a connection attempt reports [FEATURE_NOT_SUPPORTED] and the client never becomes ready.
 */
class GetAppsReferrerClient private constructor(private val context: Context) {

    fun startConnection(listener: GetAppsReferrerStateListener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED)
    }

    fun isReady(): Boolean = false

    fun getInstallReferrer(): GetAppsReferrerDetails =
        throw IllegalStateException("The GetApps referrer service is not connected")

    fun endConnection() = Unit

    class Builder internal constructor(private val context: Context) {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient(context)
    }

    companion object {
        /** The response code of a device without the GetApps referrer service. */
        const val FEATURE_NOT_SUPPORTED = 2

        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
