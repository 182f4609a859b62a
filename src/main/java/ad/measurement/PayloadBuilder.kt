/*
 * Serializes a request's measurement state into the JSON body that MeasurementSender posts. Both
 * builders fill the same data object: SDK, app and device facts, ad request and response fields,
 * and four TimingPhase durations. Both wrap it the same way, as
 * {"r":[{"p":"appadsdk","d":kind,"data":fields}],"tk":token}. The error builder also adds
 * error_code and error_message and uses a different d value. Missing strings become empty strings
 * and missing numbers become -1, so a report built with null request and response info still
 * carries those fields.
 */
package ad.measurement

import android.content.Context
import android.os.Build
import ads.aag.VideoSdkVersionReader
import org.json.JSONArray
import org.json.JSONObject

internal object PayloadBuilder {
    /**
     * Builds the normal latency report, which MeasurementReporter posts to the response's
     * latencyLogUrl.
     */
    fun buildMeasurementJson(
        context: Context,
        latencyData: LatencyData,
        requestInfoData: RequestInfoData?,
        responseInfoData: ResponseInfoData?,
        adSettings: AdSettings?,
        deviceInfoData: DeviceInfoData,
    ): String {
        val dataJson = JSONObject().apply {
            // The SDK version is a literal here and again in buildErrorJson, so the two must
            // change together.
            put(MeasurementKey.APP_ADSDK_VERSION.key, "9.5.1")
            put(MeasurementKey.APP_VADSDK_VERSION.key, VideoSdkVersionReader.getSdkVersion())
            put(MeasurementKey.APP_ID.key, context.packageName)

            // Reads versionName from the app's own package info; a null versionName is sent as an
            // empty string.
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            put(MeasurementKey.APP_VERSION.key, versionName.orEmpty())

            put(MeasurementKey.DEVICE_OS.key, "Android")
            put(MeasurementKey.DEVICE_OS_VERSION.key, Build.VERSION.RELEASE)
            put(MeasurementKey.DEVICE_NAME.key, Build.MODEL)
            put(MeasurementKey.DEVICE_NETWORK.key, deviceInfoData.network.orEmpty())

            put(MeasurementKey.ADREQUEST_ADUNIT_ID.key, requestInfoData?.adUnitId.orEmpty())
            put(MeasurementKey.ADREQUEST_URL_HOST.key, requestInfoData?.urlHost.orEmpty())
            // isTest is passed as a nullable Boolean. With no requestInfoData, JSONObject.put
            // receives null and leaves is_test out of the object.
            put(MeasurementKey.ADREQUEST_IS_TEST.key, requestInfoData?.isTest)
            put(MeasurementKey.ADREQUEST_REQUEST_ID.key, responseInfoData?.requestId.orEmpty())
            put(MeasurementKey.ADREQUEST_ADTYPE.key, responseInfoData?.adType.orEmpty())
            // A report without responseInfoData still carries numeric ad_num and
            // adrequest_response_code, both set to -1.
            put(MeasurementKey.ADREQUEST_AD_NUM.key, responseInfoData?.adNum ?: -1)
            put(MeasurementKey.ADREQUEST_RESPONSE_CODE.key, responseInfoData?.responseCode ?: -1)
            // The design code is always sent as an empty string.
            put(MeasurementKey.AD_DESIGN_CODE.key, "")

            // Durations are milliseconds measured by MeasurementReporter, narrowed from Long to
            // Int. A phase that was started but never ended has no duration and is sent as -1.
            put(
                MeasurementKey.LATENCY_PRE_PROCESSING_TIME.key,
                (latencyData.getDuration(TimingPhase.PRE_PROCESSING_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_RESPONSE_TIME.key,
                (latencyData.getDuration(TimingPhase.RESPONSE_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_POST_PROCESSING_TIME.key,
                (latencyData.getDuration(TimingPhase.POST_PROCESSING_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_TOTAL_TIME.key,
                (latencyData.getDuration(TimingPhase.TOTAL_TIME)?.toInt() ?: -1)
            )
        }

        // p and d are fixed labels; d is client_measurement here and client_measurement_error in
        // buildErrorJson.
        val container = JSONObject().apply {
            put("p", "appadsdk")
            put("d", "client_measurement")
            put("data", dataJson)
        }

        // The record goes into the r array as its only element.
        val listJson = JSONArray().apply {
            put(container)
        }

        // tk carries the constant token string next to the record list.
        val resultJson = JSONObject().apply {
            put("r", listJson)
            put("tk", "<MEASUREMENT_TOKEN>")
        }

        return resultJson.toString()
    }

    /**
     * Has the same data fields as buildMeasurementJson plus the error pair. MeasurementReporter
     * uses it only for stream error codes and posts it to a fixed endpoint.
     */
    fun buildErrorJson(
        context: Context,
        latencyData: LatencyData,
        requestInfoData: RequestInfoData?,
        responseInfoData: ResponseInfoData?,
        adSettings: AdSettings?,
        errorInfoData: ErrorInfoData,
        deviceInfoData: DeviceInfoData,
    ): String {
        val dataJson = JSONObject().apply {
            put(MeasurementKey.APP_ADSDK_VERSION.key, "9.5.1")
            put(MeasurementKey.APP_VADSDK_VERSION.key, VideoSdkVersionReader.getSdkVersion())
            put(MeasurementKey.APP_ID.key, context.packageName)

            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            put(MeasurementKey.APP_VERSION.key, versionName.orEmpty())

            put(MeasurementKey.DEVICE_OS.key, "Android")
            put(MeasurementKey.DEVICE_OS_VERSION.key, Build.VERSION.RELEASE)
            put(MeasurementKey.DEVICE_NAME.key, Build.MODEL)
            put(MeasurementKey.DEVICE_NETWORK.key, deviceInfoData.network.orEmpty())

            put(MeasurementKey.ADREQUEST_ADUNIT_ID.key, requestInfoData?.adUnitId.orEmpty())
            put(MeasurementKey.ADREQUEST_URL_HOST.key, requestInfoData?.urlHost.orEmpty())
            put(MeasurementKey.ADREQUEST_IS_TEST.key, requestInfoData?.isTest)
            put(MeasurementKey.ADREQUEST_REQUEST_ID.key, responseInfoData?.requestId.orEmpty())
            put(MeasurementKey.ADREQUEST_ADTYPE.key, responseInfoData?.adType.orEmpty())
            put(MeasurementKey.ADREQUEST_AD_NUM.key, responseInfoData?.adNum ?: -1)
            put(MeasurementKey.ADREQUEST_RESPONSE_CODE.key, responseInfoData?.responseCode ?: -1)
            put(MeasurementKey.AD_DESIGN_CODE.key, "")

            put(
                MeasurementKey.LATENCY_PRE_PROCESSING_TIME.key,
                (latencyData.getDuration(TimingPhase.PRE_PROCESSING_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_RESPONSE_TIME.key,
                (latencyData.getDuration(TimingPhase.RESPONSE_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_POST_PROCESSING_TIME.key,
                (latencyData.getDuration(TimingPhase.POST_PROCESSING_TIME)?.toInt() ?: -1)
            )
            put(
                MeasurementKey.LATENCY_TOTAL_TIME.key,
                (latencyData.getDuration(TimingPhase.TOTAL_TIME)?.toInt() ?: -1)
            )

            // Both values come straight from ErrorInfoData. message is non-null there, so
            // error_message is always present.
            put(MeasurementKey.ERROR_CODE.key, errorInfoData.errorCode)
            put(MeasurementKey.ERROR_MESSAGE.key, errorInfoData.message)
        }

        val container = JSONObject().apply {
            put("p", "appadsdk")
            put("d", "client_measurement_error")
            put("data", dataJson)
        }

        val listJson = JSONArray().apply {
            put(container)
        }

        val resultJson = JSONObject().apply {
            put("r", listJson)
            put("tk", "<MEASUREMENT_TOKEN>")
        }

        return resultJson.toString()
    }
}
