/*
 * Formats the EHLO line with the domain once at construction; each openStreams access wraps it in
 * a new stream.
 */
package smtp.command

import http.body.toInputStream
import mail.address.Domain
import mail.address.InputStreamProvider
import java.io.InputStream

class EhloCommand private constructor(private val command: String) : InputStreamProvider {

    constructor(domain: Domain) : this(
        "EHLO $domain\r\n"
    )

    override val openStreams: List<InputStream>
        get() = command.toInputStream().let(::listOf)
}
