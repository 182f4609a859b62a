/*
 * Declares a suspending fetch of a page's HTML by URL that reports the outcome as an ApiResult.
 */
package html

import app.api.ApiResult

interface ExplanationHtmlApi {
    suspend fun get(targetUrl: String): ApiResult<String>
}
