/*
 * Target URL and finished JSON body queued by MeasurementSender for posting.
 */
package ad.measurement

internal data class MeasurementRequestData(val url: String, val body: String) {
    override fun toString(): String {
        return "ClientMeasurementRequestData(url=$url, body=$body)"
    }
}
