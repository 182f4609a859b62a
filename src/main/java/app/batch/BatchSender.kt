/*
 * Sends a batch of requests, with an optional token provider, returning an ApiResult of
 * BatchResponse.
 */
package app.batch

import api.request.TokenProvider
import app.api.ApiResult
import jp.co.weltalin.android.infrastructure.api.batch.BatchResponse

interface BatchSender {
    suspend fun sendBatch(batchRequests: Any, tokenProvider: TokenProvider?):
            ApiResult<BatchResponse>
}
