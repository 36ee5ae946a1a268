// Stand-in for Xiaomi's GetApps install referrer library (com.miui.referrer:homereferrer), which no reachable
// registry serves; the AppsFlyer SDK calls it.
package com.miui.referrer.api

/** The install referrer that the GetApps store recorded for the app. */
class GetAppsReferrerDetails(
    val installReferrer: String,
    val installVersion: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
)
