/*
 * A parse failure at a single input position, carrying the names that were expected there. Start
 * and end both equal that position.
 */
package parser

class Failure(private val position: Int, val expected: Collection<String>) : ParseResult() {
    override val start: Int = position

    override val end: Int = position

    override fun toString(): String = "Failure(position=$position, expected=$expected)"

    /**
     * Hashes the same two fields that equals compares, so failures that are equal also hash alike.
     */
    override fun hashCode(): Int = position.hashCode() * 31 + expected.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Failure) return false
        if (position != other.position) return false
        if (expected != other.expected) return false
        return true
    }
}
