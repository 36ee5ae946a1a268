// Stand-in for Xiaomi's GetApps install referrer library (com.miui.referrer:homereferrer), which no reachable
// registry serves; the AppsFlyer SDK calls it.
package com.miui.referrer.api

/** Told how the connection to the GetApps referrer service went. */
interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)

    fun onGetAppsServiceDisconnected()
}
