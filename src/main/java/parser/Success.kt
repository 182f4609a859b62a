/*
 * A successful parse ending at a position and holding a ResultValue. Start is fixed at -1, and end
 * is that position.
 */
package parser

class Success(private val position: Int, val value: ResultValue) : ParseResult() {
    override val start: Int = -1

    override val end: Int = position

    override fun toString(): String = "Success(position=$end, value=$value)"

    override fun hashCode(): Int = position.hashCode() * 31 + value.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Success) return false
        if (position != other.position) return false
        // The shown Single and Multiple classes do not override equals, so two successes with
        // separate but identical values compare unequal.
        if (value != other.value) return false
        return true
    }
}
