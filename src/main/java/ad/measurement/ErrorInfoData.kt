/*
 * Error code and message that MeasurementReporter sends in error reports.
 */
package ad.measurement

internal data class ErrorInfoData(
    val errorCode: Int,
    val message: String,
) {
    override fun toString(): String {
        return "ErrorInfoData(errorCode=$errorCode, message=$message)"
    }
}
