package http

/**
 * The HTTP request methods the API calls use; value is the method name sent on the request line.
 */
enum class HttpMethod(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    PATCH("PATCH")
}
