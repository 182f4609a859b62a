/*
 * Answers e and f from ThreadLocalRandom.current(), so each thread uses its own generator.
 */
package random

import ar.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource: a_2() {
    override fun e(from: Int, until: Int): Int
        = ThreadLocalRandom.current().nextInt(from, until)

    override fun f(): Random = ThreadLocalRandom.current()
}
