// Stand-in for the Mindbox SDK, which no reachable registry serves.
package cloud.mindbox.mobile_sdk.models.operation

/** Identifiers of a customer, product, category or order, by the name of the system that issued them. */
class Ids(vararg pairs: Pair<String, String?>) {
    val ids: Map<String, String?> = pairs.toMap()
}
