package app.mail.repository

/**
 * Same pairing as the message-list result, plus a list of message detail DTOs.
 */
internal data class GetPushedMessageDetailResponseDtos(
    val folderItems: FolderApiResponseDto,
    val messageListItems: GetMessageListApiResponseDtoItems,
    val messageDetailItems: List<MessageDetailApiResponseDto>,
)
