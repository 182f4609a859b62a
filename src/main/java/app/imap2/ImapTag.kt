/*
 * A command tag that must parse fully under ImapGrammar.tag, or construction throws
 * IllegalArgumentException. Equality and hashing use only value, and toString returns value, so a
 * tag interpolates directly into protocol text.
 */
package app.imap2

import app.grammar.ImapGrammar
import parser.isSuccess

class ImapTag(val value: String) {
    init {
        require(ImapGrammar.tag.parseAll(value).isSuccess()) { "Invalid format tag: $value" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImapTag) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String = value
}
