/*
 * Forwards the size of each RawFavorites data list to a downstream Int collector, suspending until
 * it is accepted.
 */
package ru.mimevan.data

import kotlinx.coroutines.flow.FlowCollector
import ru.mimevan.model.RawFavorites

internal class RawFavoritesSizeCollector(private val downstream: FlowCollector<Int>) : FlowCollector<RawFavorites> {
    override suspend fun emit(value: RawFavorites) = downstream.emit(value.data.size)
}
