/*
 * Builds the SMTP command objects a client sends during a session, each returned as an
 * InputStreamProvider so callers can handle them alike. Each method wraps its argument in the
 * matching command type. The mailbox-based commands wrap the mailbox in a RoutePath with no source
 * routes and pass no extra parameters.
 */
package app.emoji2

import encoding.encode
import http.multipart.MimeMessage
import mail.address.AuthMechanism
import mail.address.Domain
import mail.address.InputStreamProvider
import mail.address.Mailbox
import mail.address.OptionalPath
import mail.address.RequiredPath
import mail.address.RoutePath
import smtp.auth.AuthenticationCommand
import smtp.command.DataCommand
import smtp.command.EhloCommand
import smtp.command.MailFromCommand
import smtp.command.QuitCommand
import smtp.command.RcptToCommand

/**
 * Factory that creates [InputStreamProvider] from data.
 */
object CommandFactory2 {

  fun createXOAuth2Command(authenticationId: String, accessToken: String): InputStreamProvider {
    val data: String = "user=$authenticationId\u0001auth=Bearer $accessToken\u0001\u0001"
      .encode()
    return AuthenticationCommand(
      mechanism = AuthMechanism.XOAUTH2,
      data = data
    )
  }

  fun createDataCommand(message: MimeMessage): InputStreamProvider = DataCommand(message = message)

  fun createHeloCommand(domainName: String): InputStreamProvider =
    EhloCommand(domain = Domain(value = domainName))

  fun createMailFromCommand(mailbox: Mailbox): InputStreamProvider =
    MailFromCommand(
      reversePath = OptionalPath(
        path = RoutePath(
          sourceRoutes = null,
          mailbox = mailbox
        )
      ),
      mailParameters = null
    )

  fun createResetCommand(): InputStreamProvider = QuitCommand()

  fun createRcptToCommand(mailbox: Mailbox): InputStreamProvider =
    RcptToCommand(
      forwardPath = RequiredPath(
        path = RoutePath(
          sourceRoutes = null,
          mailbox = mailbox
        )
      ),
      recipientParameters = null
    )
}
