package ru.mimevan.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.mimevan.model.RawFavorites

/**
 * Emits data.size for every RawFavorites that v emits; each collect starts a new collection of v.
 */
private class RawFavoritesSizeFlow(private val v: Flow<RawFavorites>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        v.collect(RawFavoritesSizeCollector(collector))
    }
}
