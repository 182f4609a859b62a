package recognize

/**
 * One entry of the masked (profanity-filtered) transcript; only its text is read.
 */
data class FilteredResult(
    val text: String
)
