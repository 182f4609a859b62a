package smtp.auth

import http.body.toInputStream
import mail.address.AuthMechanism
import mail.address.InputStreamProvider
import java.io.InputStream

/**
 * SMTP AUTH with the initial response on the command line, e.g. "AUTH XOAUTH2 <data>\r\n"; data is
 * already Base64.
 */
class AuthenticationCommand(
    private val mechanism: AuthMechanism,
    private val data: String
) : InputStreamProvider {

    override val openStreams: List<InputStream>
        get() = listOf("AUTH $mechanism $data\r\n".toInputStream())
}
