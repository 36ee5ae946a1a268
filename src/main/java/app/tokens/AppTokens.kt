package app.tokens

import android.content.Context
import monitoring.FirebaseAnalyticsTracker
import monitoring.LogTree
import logging.AppLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import cloud.mindbox.mindbox_firebase.MindboxFirebase
import cloud.mindbox.mobile_sdk.pushes.MindboxPushService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.mimevan.App
import ru.mimevan.data.WebServiceNew

/**
 * This object is responsible to always return an actual value of various secrets,
 * like FCM Tokens, Advertising IDs and so on and so forth.
 */
object AppTokens {

    /**
     * Fetches FCM Token.
     *
     * @param context Context object (Activity, Application, etc.)
     *
     * @throws Throwable If anything goes wrong.
     *
     * @return FCM Token as a string.
     */
    suspend fun fetchFcmToken(context: Context): String = suspendCoroutine { cont ->
        var resumed = false

        try {
            // Both listeners may fire for one failed task, so the shared flag lets only the first
            // of them resume the continuation.
            FirebaseMessaging.getInstance().token
                .addOnFailureListener { error ->
                    if (!resumed) {
                        resumed = true
                        cont.resumeWithException(error)
                    }
                }
                .addOnCompleteListener {
                    // Guards against resuming the continuation more than once.
                    if (resumed) {
                        return@addOnCompleteListener
                    } else {
                        resumed = true
                    }

                    // An unsuccessful task without an exception still fails the caller, with the
                    // locally built RuntimeException as the cause.
                    if (!it.isSuccessful) {
                        val failure = RuntimeException("FirebaseMessaging.getInstanceId() failed")

                        AppLogger.d(it.exception, failure.message!!)

                        val trace = it.exception ?: failure

                        cont.resumeWithException(trace)
                    } else {
                        // A successful task is expected to carry a non-null token; a null result
                        // throws here rather than resuming with null.
                        cont.resume(it.result!!)
                    }
                }
        } catch (error: Throwable) {
            // Errors thrown while registering the listeners, before any callback runs, still reach
            // the caller through the continuation.
            AppLogger.d(error, "Cannot fetch FCM token")

            cont.resumeWithException(error)
        }
    }

    /**
     * Returns Advertising ID.
     *
     * @param context Context object (Activity, Application, etc.)
     *
     * @return A string that represents AAID.
     */
    suspend fun getAdvertisingId(context: Context): String {
        val clientInfo = AdvertisingIdClient(context.applicationContext)

        // Reading the advertising info blocks, so it runs on the IO dispatcher and never on the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            try {
                clientInfo.start()

                val adInfoX = clientInfo.info

                // Every path returns a string, never null or an exception; a missing id and each
                // failure kind map to a distinct placeholder.
                adInfoX.id ?: "null-id"
            } catch (e: GooglePlayServicesNotAvailableException) {
                "no-google-services-ad-info-id"
            } catch (e: Throwable) {
                "unknown-ad-info-id"
            }
        }
    }

    /**
     * Returns default trackers.
     *
     * @return List of [MindboxPushService]s.
     */
    fun getDefaultTrackers(): List<MindboxPushService> {
        return listOf(
            MindboxFirebase
        )
    }

    /**
     * Creates the [LogTree] used for logging.
     */
    fun createLogTree(): AppLogger.Tree {
        return LogTree()
    }

    /**
     * Sends token to the backend.
     *
     * @param wsNew Instance of WebServiceNew.
     * @param token Token as a string.
     *
     * @return Whether the backend reported success.
     */
    suspend fun registerPushToken(wsNew: WebServiceNew, token: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val response = wsNew.sendFcmPushToken(token, false)

                // The response is expected to be a map; any other type throws and counts as
                // failure through the catch below.
                val resultRaw = (response as Map<*, *>)["result"] as? String

                // Matching is case-insensitive and by substring, so "Success" or "success: ok"
                // both count; a missing or non-string result gives false.
                resultRaw?.lowercase()?.contains("success") ?: false
            } catch (e: Throwable) {
                false
            }
        }
    }

    /**
     * Returns all configured Analytics Trackers.
     *
     * @return List of [FirebaseAnalyticsTracker]s.
     */
    fun getAnalyticsTrackers(app: App): List<FirebaseAnalyticsTracker> {
        return listOf(
            FirebaseAnalyticsTracker(FirebaseAnalytics.getInstance(app))
        )
    }

}
