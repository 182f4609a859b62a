/*
 * Lists the kinds of outgoing message: new messages, replies with or without quoting, forwards,
 * and edits of drafts or sent mail.
 */
package mailsend

enum class SendMessageType {
    SEND_MESSAGE_NEW,
    SEND_MESSAGE_REPLY,
    SEND_MESSAGE_REPLY_QUOTE,
    SEND_MESSAGE_REPLY_ALL,
    SEND_MESSAGE_REPLY_QUOTE_ALL,
    SEND_MESSAGE_FORWARD,
    SEND_MESSAGE_EDIT_DRAFT,
    SEND_MESSAGE_EDIT_SENT
}
