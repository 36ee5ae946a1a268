// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation

/** The app's own fields of an operation entity, by name. */
class CustomFields(val fields: Map<String, Any?>)
