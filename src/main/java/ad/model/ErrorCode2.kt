/*
 * Fixed catalogue of SDK error numbers, each paired with a readable message, plus a check that
 * sorts plain numeric codes by whether they come from the ad server's response. Callers that hold
 * only an Int use the companion check, while the enum constants supply both the number and the
 * text.
 */
package ad.model

enum class ErrorCode2(val code: Int, val message: String) {
    MISSING_PERMISSION_INTERNET(101, "missing permission: INTERNET"),
    AD_UNITID_IS_NULL(102, "AdUnitId is null"),
    NO_SUPPORT_ADTYPE(103, "does not support AdType"),
    FAILED_TO_PARSE_AD_JSON(104, "failed to parse ad JSON"),
    FAILED_TO_BASE64_DECODE(105, "failed to decode to BASE64"),
    AD_UNITID_RETURNED_BY_AD_SERVER_IS_NULL(106, "AdUnitID returned by ad server is null"),
    ACCESSTOKEN_AUTHENTICATION_ERROR(108, "AccessToken authentication error"),
    AD_DATA_ERROR(109, "invalid ad data"),
    AD_REQUEST_ERROR(110, "invalid response data"),
    AD_SERVER_ERROR(111, "ad server error"),
    UNEXPECTED_HTTP_STATUS(112, "unexpected HTTP status"),
    NOT_IN_FOREGROUND(113, "Failed to load AD. The application was not detected as foreground mode."),
    ADS_IS_NOT_FOUND(114, "Ads is not found"),
    VAST_LIST_IS_EMPTY(118, ""),
    VAST_DATA_IS_NULL(119, ""),
    VAST_STRING_IS_EMPTY(120, ""),
    DEVICE_INFO_IS_NULL(121, ""),
    AUCTION_CAROUSEL_WINDOW_SIZE_IS_NULL(122, "failed to create AuctionCarouselView because window size is null");

    /**
     * Matching is by number, not by constant, and the list of six codes is rebuilt on each call.
     * For example, 111 or 112 gives true, while 101, 113 or any number with no constant gives
     * false.
     */
    companion object {
        /**
         * Errors that come from the ad server's answer (HTTP status, auth, unreadable ad data) are
         * reported to the stream endpoint even without a latency log URL.
         */
        fun isStreamErrorCode(code: Int): Boolean = code in listOf(
            ACCESSTOKEN_AUTHENTICATION_ERROR, AD_REQUEST_ERROR, AD_SERVER_ERROR, UNEXPECTED_HTTP_STATUS,
            FAILED_TO_PARSE_AD_JSON, AD_DATA_ERROR
        ).map { it.code }
    }
}
