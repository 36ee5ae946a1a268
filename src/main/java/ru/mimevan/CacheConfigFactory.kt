/*
 * Builds Coil's memory cache, capped at 25% of memory, using App.context.
 */
package ru.mimevan

import coil.memory.MemoryCache

object CacheConfigFactory : () -> MemoryCache {
    override fun invoke(): MemoryCache {
        return MemoryCache.Builder(App.context)
            .maxSizePercent(0.25)
            .build()
    }
}
