/*
 * Collects one ad request's measurement state and sends it as a report. Callers fill the info
 * fields and bracket each TimingPhase with startLatency and endLatency. sendReport then builds the
 * JSON through PayloadBuilder and hands it to MeasurementSender, which posts it off the calling
 * thread.
 */
package ad.measurement

import android.content.Context
import ad.model.ErrorCode2

internal class MeasurementReporter(private val context: Context) {
    var requestInfo: RequestInfoData? = null
    var responseInfo: ResponseInfoData? = null
    var errorInfo: ErrorInfoData? = null
    val deviceInfo: DeviceInfoData = DeviceInfoData(null)
    private val latencyData = LatencyData()

    fun startLatency(item: TimingPhase) {
        if (latencyData.getStartTime(item) != null) {
            // 2重計測は受け付けない
            return
        }
        latencyData.setStartTime(item, System.currentTimeMillis())
    }

    /**
     * A duration is recorded only if the phase was started and has none yet. For example, a start
     * at 1000 ms and an end at 1250 ms stores 250, and a later end call keeps the 250.
     */
    fun endLatency(item: TimingPhase) {
        latencyData.getStartTime(item)?.let { startTime ->
            if (latencyData.getDuration(item) == null) {
                // 2重計測は受け付けない
                val duration = System.currentTimeMillis() - startTime
                latencyData.setDuration(item, duration)
            }
        }
    }

    fun sendReport() {
        var requestData: MeasurementRequestData? = null
        // Copied to a local so the null check and smart cast hold for this var.
        val errorInformation = errorInfo
        val latencyLogUrl = responseInfo?.latencyLogUrl
        // A stream error code takes precedence: the error JSON goes to a fixed endpoint even when
        // responseInfo or its latencyLogUrl is null.
        if (errorInformation != null && ErrorCode2.isStreamErrorCode(errorInformation.errorCode)) {
            val errorJson = PayloadBuilder.buildErrorJson(context, latencyData, requestInfo, responseInfo, null, errorInformation, deviceInfo)
            requestData = MeasurementRequestData("https://measurement.example/api/v1/stream", errorJson)
        } else {
            // A normal report without a non-blank latencyLogUrl is not sent at all.
            if (latencyLogUrl == null || latencyLogUrl.isBlank()) {
                return
            }
            val latencyJson = PayloadBuilder.buildMeasurementJson(context, latencyData, requestInfo, responseInfo, null, deviceInfo)
            requestData = MeasurementRequestData(latencyLogUrl, latencyJson)
        }
        MeasurementSender.enqueue(requestData)
    }
}
