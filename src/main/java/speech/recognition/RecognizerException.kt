/*
 * Sealed base for recognizer errors; RecognizerApiException adds an optional, privately held
 * status code.
 */
package speech.recognition

/**
 * Recognizer が出す例外の基底例外。
 */
sealed class RecognizerException(cause: Throwable?) : RuntimeException(cause) {


    class RecognizerApiException(
        private val statusCode: Int? = null,
        cause: Throwable? = null
    ) : RecognizerException(cause)

}
