/*
 * Builds the SMTP MAIL FROM line from a reverse path and optional ESMTP parameters, delivered as
 * one new stream per access.
 */
package smtp.command

import http.body.toInputStream
import mail.address.mailParametersPattern
import mail.address.InputStreamProvider
import mail.address.OptionalPath
import parser.isSuccess
import java.io.InputStream

class MailFromCommand(private val reversePath: OptionalPath, private val mailParameters: String?) :
    InputStreamProvider {

    /**
     * Parameters, when given, must parse as space-separated ESMTP parameters, or construction
     * throws IllegalArgumentException.
     */
    init {
        require(mailParameters == null || mailParametersPattern.parseAll(mailParameters).isSuccess()) {
            "Invalid format mailParameters: $mailParameters"
        }
    }

    /**
     * Parameters are joined by one space: for "SIZE=500" the line is "MAIL FROM: ", then the path,
     * then " SIZE=500" and CRLF; null parameters add nothing.
     */
    override val openStreams: List<InputStream>
        get() = java.lang.StringBuilder()
            .append("MAIL FROM: ")
            .append(reversePath)
            .append(mailParameters?.let { " $it" }.orEmpty())
            .append("\r\n")
            .toString()
            .toInputStream()
            .let { listOf(it) }
}
