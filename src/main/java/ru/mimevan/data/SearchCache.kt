package ru.mimevan.data

import java.util.Collections

/**
 * A map-like object that retrieves data using the [retrieveData] function,
 * caches the result and returns it on future calls for the same key.
 *
 * The implementation of this abstract class is not lock-safe.
 * I.e., multiple concurrent calls with the same parameters would trigger
 * [retrieveData] multiple times,
 * and the same value could be saved to the cache multiple times.
 */
abstract class SearchCache<TKey, TData>() {
    /**
     * The synchronized map keeps single reads and writes consistent, but the check and the store
     * in getValue are not done as one step.
     */
    private val cache: MutableMap<TKey, TData> = Collections.synchronizedMap(mutableMapOf())

    abstract suspend fun retrieveData(key: TKey): TData

    /**
     * Get data for this key, retrieving it when needed.
     * If data for this key is present in the cache, returns this value.
     * Otherwise fetches data, saves it to the cache, and returns it.
     *
     * @param key cache key.
     * It may be not a string, but something else,
     * e.g. a pair of city code and query.
     * @param justCached search in cache (existence of a key to be exact),
     * but don't fetch data when absent in the cache
     * @return found data or null if result was not being cached
     */
    suspend fun getValue(
        key: TKey,
        justCached: Boolean
    ): TData? {
        // With justCached, a missing key gives null without a fetch. A null result is not
        // stored, so a failed fetch is retried on the next call for that key.
        return if (cache.containsKey(key) || justCached) {
            cache[key]
        } else {
            // Two concurrent misses on one key both fetch, and the later write wins.
            retrieveData(key).also { if (it != null) cache[key] = it }
        }
    }

}
