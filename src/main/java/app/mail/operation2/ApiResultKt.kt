package app.mail.operation2

import app.api.ApiResult
import app.imap.response.Response

/**
 * 공용 인터페이스는 ApiResult<Any> 반환 타입을 사용한다.
 * IMAP 쪽은 내부적으로 ApiResult<Response?>를 사용하므로 변환 함수를 제공한다.
 */
fun ApiResult<Response?>.toObjectResult(): ApiResult<Any> {
    // Failure fields are carried over unchanged, so callers still see the IMAP error code,
    // message, cause, type and URL.
    return when (this) {
        is ApiResult.Success, is ApiResult.Empty -> ApiResult.Loading()
        is ApiResult.Failure -> ApiResult.Failure(this.code, this.errorMessage, this.throwable, this.errorType, this.relatedUrl)
        is ApiResult.Loading -> ApiResult.Failure("", "unknown error occurred.")
    }
}
