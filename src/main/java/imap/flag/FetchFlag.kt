/*
 * Models the flags reported on a fetched message: singleton objects for the six system flags, each
 * holding its backslash-prefixed text, plus keyword and extension classes that wrap any other
 * text.
 */
package imap.flag

sealed class FetchFlag(val value: String) {
    object FetchFlagAnswered : FetchFlag("\\Answered")
    object FetchFlagFlagged : FetchFlag("\\Flagged")
    object FetchFlagDeleted : FetchFlag("\\Deleted")
    object FetchFlagSeen : FetchFlag("\\Seen")
    object FetchFlagDraft : FetchFlag("\\Draft")
    object FetchFlagRecent : FetchFlag("\\Recent")
    /**
     * Equal only to another FetchFlagKeyword with the same text, so a keyword and an extension
     * with identical text never compare equal.
     */
    class FetchFlagKeyword(private val keyword: String) : FetchFlag(keyword) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FetchFlagKeyword) return false
            if (value != other.value) return false

            return true
        }

        /**
         * Hashes the constructor text, which is also value, so the hash agrees with the
         * value-based equals.
         */
        override fun hashCode(): Int = keyword.hashCode()
    }

    class FetchFlagExtension(private val extension: String) : FetchFlag(extension) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FetchFlagExtension) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int = extension.hashCode()
    }
}
