/*
 * Lists the fields of a measurement payload's data object. key is the lowercased constant name, so
 * LATENCY_TOTAL_TIME is written by PayloadBuilder as latency_total_time.
 */
package ad.measurement

internal enum class MeasurementKey {
    APP_ADSDK_VERSION,
    APP_VADSDK_VERSION,
    APP_ID,
    APP_VERSION,
    DEVICE_OS,
    DEVICE_OS_VERSION,
    DEVICE_NAME,
    DEVICE_NETWORK,
    ADREQUEST_ADUNIT_ID,
    ADREQUEST_URL_HOST,
    ADREQUEST_IS_TEST,
    ADREQUEST_REQUEST_ID,
    ADREQUEST_ADTYPE,
    ADREQUEST_AD_NUM,
    ADREQUEST_RESPONSE_CODE,
    AD_DESIGN_CODE,
    LATENCY_PRE_PROCESSING_TIME,
    LATENCY_RESPONSE_TIME,
    LATENCY_POST_PROCESSING_TIME,
    LATENCY_TOTAL_TIME,
    ERROR_CODE,
    ERROR_MESSAGE;

    /**
     * jsonで出力するKEY
     */
    val key = name.lowercase()
}
