/*
 * Backs RandomSource with ThreadLocalRandom, so each thread draws from its own generator. Upper
 * bounds are exclusive, and from must be below until.
 */
package app.util.random

import randomsource.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource() : RandomSource() {
    override fun nextIntInRange(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    override fun nextLongInRange(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun getCurrentRandom(): Random = ThreadLocalRandom.current()
}
