package random

import java.io.Serializable
import platform.PlatformSupport

/**
 * Common base for random number generators; subclasses only supply [nextBits].
 */
abstract class RandomSource {

    /**
     * Returns the next random number as an `Int`.
     */
    public open fun nextInt(): Int = nextBits(32)

    /**
     * Returns a random number from zero (inclusive) to [until] (exclusive).
     */
    public open fun nextInt(until: Int): Int = nextInt(0, until)

    /**
     * Returns a random number from [from] (inclusive) to [until] (exclusive).
     */
    public open fun nextInt(from: Int, until: Int): Int {
        RandomUtils.checkIntRange(from, until)

        val n = until - from
        // n equals Int.MIN_VALUE when the span is exactly 2^31; that value also passes the
        // power-of-two test.
        if (n > 0 || n == Int.MIN_VALUE) {
            // n and -n keeps only the lowest set bit, so equality means a single bit is set.
            if (n and -n == n) {
                // power of two
                return from + nextBits(RandomUtils.log2(n))
            }
            // retry candidates that would bias the remainder
            while (true) {
                // The unsigned shift gives a non-negative 31-bit candidate.
                val bits = nextInt().ushr(1)
                val value = bits % n
                // Overflow to negative marks the incomplete last block; for n = 3 only 2147483646
                // and 2147483647 are rejected.
                if (bits - value + (n - 1) >= 0) {
                    return from + value
                }
            }
        } else {
            // With from < until, a non-positive n means the span overflowed; more than half of all
            // Ints then qualify.
            var rnd: Int
            do {
                rnd = nextInt()
            } while (rnd < from || rnd >= until)
            return rnd
        }
    }

    /**
     * Returns the next random number as a `Long`.
     */
    public open fun nextLong(): Long = (nextInt().toLong() shl 32) + nextInt()

    /**
     * Returns a random number from [from] (inclusive) to [until] (exclusive).
     */
    public open fun nextLong(from: Long, until: Long): Long {
        RandomUtils.checkLongRange(from, until)

        val n = until - from
        if (n > 0) {
            val nLow = n.toInt()
            val nHigh = (n ushr 32).toInt()

            val result =
                if (n and -n == n) {
                    // power of two
                    when {
                        // The bit lies in the low word; the mask drops sign extension.
                        nLow != 0 -> nextBits(RandomUtils.log2(nLow)).toLong() and (-1L ushr 32)
                        // n is exactly 2^32, so one full 32-bit draw is taken and read as
                        // unsigned.
                        nHigh == 1 -> nextInt().toLong() and (-1L ushr 32)
                        else -> (nextBits(RandomUtils.log2(nHigh)).toLong() shl 32) + (nextInt().toLong() and (-1L ushr 32))
                    }
                } else {
                    // retry candidates that would bias the remainder
                    var bits: Long
                    var value: Long
                    do {
                        bits = nextLong().ushr(1)
                        value = bits % n
                    } while (bits - value + (n - 1) < 0L)
                    value
                }
            return from + result
        } else {
            // The span exceeds Long.MAX_VALUE, so full-range draws are filtered.
            while (true) {
                val rnd = nextLong()
                if (from <= rnd && rnd < until)
                    return rnd
            }
        }
    }

    /**
     * Returns an `Int` made of [bitCount] random bits.
     *
     * @param bitCount Specifies the amount of bits
     */
    public abstract fun nextBits(bitCount: Int): Int

    /**
     * Shared instance that forwards every call to the platform's default generator.
     */
    companion object Default : RandomSource(), Serializable {

        private val defaultRandom: RandomSource = PlatformSupport.instance.defaultRandom()

        /**
         * writeReplace and readResolve make deserialization return this same Default object.
         */
        private object Serialized : Serializable {
            private fun readResolve(): Any = Default
        }

        private fun writeReplace(): Any = Serialized

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

        override fun nextInt(): Int = defaultRandom.nextInt()

        override fun nextInt(until: Int): Int = defaultRandom.nextInt(until)

        override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)

        override fun nextLong(): Long = defaultRandom.nextLong()

        override fun nextLong(from: Long, until: Long): Long = defaultRandom.nextLong(from, until)
    }
}
