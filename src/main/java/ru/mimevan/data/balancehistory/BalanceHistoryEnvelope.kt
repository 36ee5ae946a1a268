package ru.mimevan.data.balancehistory

import kotlinx.serialization.Serializable

/**
 * One page of bonus balance history under the "list" key.
 */
@Serializable
data class BalanceHistoryEnvelope(
    val list: List<BalanceHistoryListItem>,
)
