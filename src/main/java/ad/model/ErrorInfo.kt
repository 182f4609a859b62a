/*
 * Mutable pair of an error number and an optional message, printed as a labelled string for logs.
 */
package ad.model

class ErrorInfo(var code: Int, var message: String?) {
    override fun toString(): String {
        return "YJAdSdkErrorInfo{" +
                "Code=" + code +
                ", Message='" + message + '\'' +
                '}'
    }
}
