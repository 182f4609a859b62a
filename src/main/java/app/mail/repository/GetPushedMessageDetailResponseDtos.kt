/*
 * Holds the folder items, the message list items and a list of message detail items together.
 */
package app.mail.repository

data class GetPushedMessageDetailResponseDtos(
    val folderItems: FolderApiResponseDtoItems,
    val messageListItems: GetMessageListApiResponseDtoItems,
    val messageDetailItems: List<MessageDetailApiResponseDtoItems>,
)
