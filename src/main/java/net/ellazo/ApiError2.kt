/*
 * Closed Throwable hierarchy: one singleton unknown failure and a data class carrying an error
 * code, message and optional details.
 */
package net.ellazo

sealed class ApiError2 : Throwable() {

    sealed class ApiFailure: ApiError2() {

        object UnknownApiFailure : ApiFailure()
    }

    data class ApiException(
            val errorCode: String,
            val errorMessage: String,
            val throwable: Throwable?,
            val type: String?,
            val relatedUrl: String?
    ): ApiError2()
}
