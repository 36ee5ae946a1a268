/*
 * Declares the pickup contract: a synchronous availability check, a suspending load reporting
 * success, and a nullable per-location info fetch.
 */
package ru.mimevan.presentation.ordering

interface PickupRepository {
    data class PickupInfoResult(
        val cost: String?,
        val date: String?,
        val count: String?
    )

    fun isPickupAvailable(): Boolean
    suspend fun loadPickupInfo(): Boolean
    suspend fun fetchPickupInfo(
        cityCode: String,
        regionCode: String,
        pickupId: String
    ): PickupInfoResult?
}
