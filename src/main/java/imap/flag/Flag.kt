/*
 * Represents a message flag as its text: singleton objects for the five system flags, and keyword
 * and extension classes for any other text, which compare equal by subclass plus text.
 */
package imap.flag

sealed class Flag(val value: String) {
    object FlagAnswered : Flag("\\Answered")
    object FlagFlagged : Flag("\\Flagged")
    object FlagDeleted : Flag("\\Deleted")
    object FlagSeen : Flag("\\Seen")
    object FlagDraft : Flag("\\Draft")
    class FlagKeyword(private val keyword: String) : Flag(keyword) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlagKeyword) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int = keyword.hashCode()
    }

    class FlagExtension(private val extension: String) : Flag(extension) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlagExtension) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int = extension.hashCode()
    }

    /**
     * Gives the raw flag text, so string templates print, for example, \Seen for FlagSeen rather
     * than a class name.
     */
    override fun toString(): String = value
}
