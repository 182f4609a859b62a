/*
 * Holds a recognition reply: a result index count and its result list.
 */
package recognize

data class RecognizeApiResponse(
    val resultIndexNum: Int,
    val results: List<RecognizeApiResult>,
)
