package mail.mime

import kotlin.random.Random

class Boundary(private val boundary: String) {
    override fun toString(): String { return boundary }

    companion object {
        /**
         * The bound 74 is exclusive and equals the alphabet's length, so every index is in range.
         */
        fun generate(): Boundary {
            // 69 characters, each picked at random from the allowed boundary characters
            val sequence = (1..69).map { Random.nextInt(0, 74) }
                .map { "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789'()+_,-./:=?"[it] }

            return Boundary(sequence.joinToString(""))
        }
    }
}
