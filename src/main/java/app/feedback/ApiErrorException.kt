/*
 * HTTP exception that takes the parsed error response's code and chains the original cause.
 */
package app.feedback

import app.http2.HttpException

class ApiErrorException(errorResponse: ErrorResponse, cause: Throwable?) : HttpException(errorResponse.code, cause)
