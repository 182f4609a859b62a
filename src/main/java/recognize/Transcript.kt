/*
 * Bundles text results with optional filtered, detailed and raw token result lists.
 */
package recognize

data class Transcript(
    val results: List<TranscriptResult>,
    val filteredResults: List<FilteredResult>?,
    val detailResults: List<TokenResult>?,
    val rawResults: List<TokenResult>?
)
