/*
 * Holds a bonus amount, maximum payable sum and points text decoded from snake_case JSON keys;
 * every key is required.
 */
package ru.mimevan.data.ordering

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BonusSummary(
    val amount: Int,
    @SerialName("max_paid") val maxPaid: Int,
    @SerialName("points_info") val pointsInfo: String,
)
