package ads.aag

/**
 * HTTP Request data class
 */
data class HttpRequestData(
        /** Request URL  */
        val url: String,
        /** Request Header key - value map */
        val header: Map<String, String>,
        val listener: AdEventListener?
)
