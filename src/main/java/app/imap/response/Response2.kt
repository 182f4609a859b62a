/*
 * Models each server response as a sealed hierarchy, so a `when` over Response2 can be checked for
 * exhaustiveness. Untagged data responses sit under Data, and responses tied to one message number
 * sit under MessageData. Status lines and continuation requests carry an optional ResponseCode
 * plus free text. Exists and Recent extend Response2 directly from their own files in this
 * package.
 */
package app.imap.response

import imap.flag.Flag
import mailbox.MailboxNameAttribute
import mailbox.MailboxStatus
import app.imap.status.ResponseStatus
import app.imap.capability.Capability
import app.imap.response.message.MessageAttribute

// Responses sent by an IMAP server.
sealed class Response2 {

  sealed class Data : Response2() {

    data class Flags(val flags: kotlin.collections.List<Flag>) : Data()

    /**
     * Inside Data, this class named List shadows the standard List, so every field type inside
     * Data writes kotlin.collections.List in full. Fetch lies outside Data, so its plain List
     * still means the standard type.
     */
    data class List(
        val mailboxNameAttributes: kotlin.collections.List<MailboxNameAttribute>,
        val hierarchyDelimiter: String?,
        val name: String
    ) : Data()

    data class Lsub(
        val mailboxNameAttributes: kotlin.collections.List<MailboxNameAttribute>,
        val hierarchyDelimiter: String?,
        val name: String
    ) : Data()

    data class Search(val numbers: kotlin.collections.List<Long>) : Data()

    data class Capabilities(val capabilities: Set<Capability>) : Data()

    /**
     * Inside Data, this class also shadows the outer Response2.Status, so a bare Status within
     * Data refers to this class.
     */
    data class Status(
        val mailboxName: String,
        val statusDataItems: kotlin.collections.List<MailboxStatus>
    ) : Data()
  }

  sealed class MessageData : Response2() {

    data class Expunge(val messageNumber: Long) : MessageData()

    data class Fetch(
        val messageNumber: Long,
        val attributes: List<MessageAttribute>
    ) : MessageData()
  }

  data class Status(
      val status: ResponseStatus,
      val code: ResponseCode?,
      val text: String
  ) : Response2()

  data class CommandContinuationRequest(
      val code: ResponseCode?,
      val text: String
  ) : Response2()
}
