package ads.aag

/**
 * HTTP Response data class
 */
data class HttpResponseData(
        /** Response Status Code  */
        val statusCode: Int,
        /** Response Message  */
        val message: String?,
        /** Response Header key - value map */
        val header: Map<String, String>,
        /** Response Body  */
        val body: String?
)
