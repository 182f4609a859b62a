/*
 * Top-level detail API response: one folder plus its list of messages.
 */
package mail.detail

data class MessageDetailApiResponseModel(
    val folder: MessageFolder,
    val message: List<MessageDetailApiCommonResponseMessage>
)
