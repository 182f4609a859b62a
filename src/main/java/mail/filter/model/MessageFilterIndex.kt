package mail.filter.model

/**
 * The position of a filter in the account's filter list, as the filter API numbers it.
 */
data class MessageFilterIndex(val value: Int)
