/*
 * Builds an id from "appeal" plus a random integer from 1 to 100 inclusive.
 */
package appeal.decision

import kotlin.random.Random

object AppealIdGenerator {
    fun generateAppealId(): String =
        "appeal${(1..100).random(Random)}"
}
