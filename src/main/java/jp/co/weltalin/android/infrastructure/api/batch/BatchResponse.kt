/*
 * Holds the result and error of a batch call, both nullable, and Moshi's code generation builds
 * its adapter.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError

@JsonClass(generateAdapter = true)
data class BatchResponse(
    val result: BatchApiImpl.BatchResult?,
    val error: ApiError?
)
