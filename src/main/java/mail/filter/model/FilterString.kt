package mail.filter.model

/**
 * The text a filter criterion matches against its field.
 */
data class FilterString(val value: String)
