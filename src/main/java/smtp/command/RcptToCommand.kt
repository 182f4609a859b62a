/*
 * Builds the SMTP RCPT TO line from a required forward path and optional parameters, checked at
 * construction, as one new stream per access.
 */
package smtp.command

import http.body.toInputStream
import mail.address.rcptParametersPattern
import mail.address.InputStreamProvider
import mail.address.RequiredPath
import parser.isSuccess
import java.io.InputStream

class RcptToCommand(forwardPath: RequiredPath, private val recipientParameters: String?) :
    InputStreamProvider {

    /**
     * Validated with rcptParametersPattern, the same pattern MailFromCommand uses; failure throws
     * IllegalArgumentException.
     */
    init {
        require(recipientParameters == null ||
            rcptParametersPattern.parseAll(recipientParameters).isSuccess()) {
            "Invalid format recipientParameters: $recipientParameters"
        }
    }

    /**
     * The path is turned into text once here, since the constructor parameter is not kept as a
     * property.
     */
    private val recipientTo: String = forwardPath.toString()

    /**
     * With parameters "NOTIFY=NEVER" the line ends with " NOTIFY=NEVER" and CRLF; null parameters
     * leave just the path before CRLF.
     */
    override val openStreams: List<InputStream>
        get() = java.lang.StringBuilder()
            .append("RCPT TO: ")
            .append(recipientTo)
            .append(recipientParameters?.let { " $it" }.orEmpty())
            .append("\r\n")
            .toString()
            .let { listOf(it) }
            .map { it.toInputStream() }
}
