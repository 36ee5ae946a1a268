// Stand-in for the Mindbox SDK (its Firebase push module), which no reachable registry serves.
package cloud.mindbox.mindbox_firebase

import cloud.mindbox.mobile_sdk.pushes.MindboxPushService

/**
 * Mindbox pushes over Firebase Cloud Messaging.
 */
object MindboxFirebase : MindboxPushService
