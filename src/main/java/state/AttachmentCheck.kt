package state

/**
 * Declares its own isValid and does not extend Validatable.
 */
interface AttachmentCheck {
    /** Returns attachment is valid or not. */
    fun isValid(): Boolean

    /** Returns the limit. */
    fun getLimit(): Int
}
