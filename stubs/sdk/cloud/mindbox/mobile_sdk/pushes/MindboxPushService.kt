// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.pushes

/**
 * A push service that Mindbox can deliver messages through; passed to Mindbox.init.
 */
interface MindboxPushService
