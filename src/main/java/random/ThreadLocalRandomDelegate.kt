package random

import java.util.Random

/**
 * Random source backed by a separate [java.util.Random] for each thread.
 */
internal class ThreadLocalRandomDelegate : JavaRandomAdapter() {
    val implStorage = RandomStorage()
    /**
     * Each thread lazily gets its own Random, so no generator is shared across threads.
     */
    override val impl: Random
        get() = implStorage.get()

    /** Keeps one [Random] per thread. */
    class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
