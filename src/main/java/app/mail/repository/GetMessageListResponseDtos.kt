package app.mail.repository

/**
 * Holds the folder DTO and the message-list items together as one result.
 */
internal data class GetMessageListResponseDtos(
    val folderItems: FolderApiResponseDto,
    val messageListItems: GetMessageListApiResponseDtoItems,
)
