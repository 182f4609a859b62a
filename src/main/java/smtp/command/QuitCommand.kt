/*
 * Supplies the SMTP QUIT line as a single new stream on every access.
 */
package smtp.command

import http.body.toInputStream
import mail.address.InputStreamProvider
import java.io.InputStream

class QuitCommand : InputStreamProvider {

    override val openStreams: List<InputStream>
        get() = listOf("QUIT\r\n".toInputStream())
}
