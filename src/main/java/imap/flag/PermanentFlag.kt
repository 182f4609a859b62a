/*
 * Models the flags a mailbox can keep permanently: singleton objects for the five system flags and
 * the wildcard, plus keyword and extension classes for other text.
 */
package imap.flag

sealed class PermanentFlag(val value: String) {
    object PermanentFlagAnswered : PermanentFlag("\\Answered")
    object PermanentFlagFlagged : PermanentFlag("\\Flagged")
    object PermanentFlagDeleted : PermanentFlag("\\Deleted")
    object PermanentFlagSeen : PermanentFlag("\\Seen")
    object PermanentFlagDraft : PermanentFlag("\\Draft")
    /**
     * Holds the text \*, which in IMAP PERMANENTFLAGS signals that new keywords may be created.
     */
    object PermanentFlagWildcard : PermanentFlag("\\*")
    /**
     * Equality needs the same subclass and the same text, so a keyword never equals an extension
     * of identical text.
     */
    class PermanentFlagKeyword(private val keyword: String) : PermanentFlag(keyword) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PermanentFlagKeyword) return false
            if (value != other.value) return false

            return true
        }

        /**
         * Hashes the constructor text, which also backs value, keeping the hash consistent with
         * equals.
         */
        override fun hashCode(): Int = keyword.hashCode()
    }

    class PermanentFlagExtension(private val extension: String) : PermanentFlag(extension) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PermanentFlagExtension) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int = extension.hashCode()
    }
}
