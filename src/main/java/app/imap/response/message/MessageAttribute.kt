package app.imap.response.message

import app.message.model.MessagePart
import imap.flag.FetchFlag
import imap2.FetchCommand
import java.util.Date

/**
 * One data item of a FETCH response.
 */
sealed class MessageAttribute {
    data class Uid(val uid: Long) : MessageAttribute()

    data class InternalDate(val date: Date) : MessageAttribute()

    data class Flags(val flags: List<FetchFlag>) : MessageAttribute()

    data class Envelope(val envelope: app.imap.response.envelope.Envelope) : MessageAttribute()

    /**
     * BODY: the body structure without extension data.
     */
    data class Body(val body: MessagePart) : MessageAttribute()

    data class BodyStructure(val body: MessagePart) : MessageAttribute()

    /**
     * BODY[section]<origin>: section is null for the whole message, partial is the origin octet
     * when one was sent, text is null for NIL.
     */
    data class BodySection(
        val section: FetchCommand.Section?,
        val partial: Long?,
        val text: String?
    ) : MessageAttribute()

    data class Rfc822(val text: String?) : MessageAttribute()

    data class Rfc822Header(val header: String?) : MessageAttribute()

    data class Rfc822Size(val size: Long) : MessageAttribute()

    data class Rfc822Text(val text: String?) : MessageAttribute()
}
