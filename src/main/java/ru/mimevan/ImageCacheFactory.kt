/*
 * Builds Coil's disk cache in cacheDir/image_cache, capped at 2% of disk space.
 */
package ru.mimevan

import coil.disk.DiskCache

object ImageCacheFactory : () -> DiskCache {
    override fun invoke(): DiskCache {
        return DiskCache.Builder()
            .directory(App.context.cacheDir.resolve("image_cache"))
            .maxSizePercent(0.02)
            .build()
    }
}
