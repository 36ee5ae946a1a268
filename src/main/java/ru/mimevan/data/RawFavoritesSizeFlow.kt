package ru.mimevan.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.mimevan.model.RawFavorites

/**
 * Emits data.size for every RawFavorites that upstream emits; each collect starts a new collection of upstream.
 */
private class RawFavoritesSizeFlow(private val upstream: Flow<RawFavorites>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(RawFavoritesSizeCollector(collector))
    }
}
