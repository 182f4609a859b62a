/*
 * Collapses an IMAP ApiResult into the shape callers expect: Success and Empty become Loading,
 * Failure is copied field by field, and a Loading input becomes a Failure.
 */
package app.mail.operation

import app.api.ApiResult
import app.imap.response.Response

internal object MailResultMapper {
    fun convert(result: ApiResult<Response>): ApiResult<Any> {
        return mapResult(result)
    }

    /**
     * Taking ApiResult<*> lets the when branches match any type argument.
     */
    private fun mapResult(result: ApiResult<*>): ApiResult<Any> {
        return when (result) {
            is ApiResult.Success<*>, is ApiResult.Empty<*> ->
                ApiResult.Loading()
            is ApiResult.Failure<*> ->
                ApiResult.Failure(code = result.code, errorMessage = result.errorMessage, throwable = result.throwable, errorType = result.errorType, relatedUrl = result.relatedUrl)
            is ApiResult.Loading<*> ->
                ApiResult.Failure("", "unknown error occurred.")
        }
    }
}
