/*
 * Pairs the folder items with the message list items from one response.
 */
package app.mail.repository

data class GetMessageListResponseDtos(
    val folderItems: FolderApiResponseDtoItems,
    val messageListItems: GetMessageListApiResponseDtoItems,
)
