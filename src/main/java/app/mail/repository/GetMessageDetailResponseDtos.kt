/*
 * Pairs a folder DTO with a list of message detail items.
 */
package app.mail.repository

import app.mail.dto.FolderDto

data class GetMessageDetailResponseDtos(
    val folderDto: FolderDto,
    val messageDetailItems: List<MessageDetailApiResponseDtoItems>,
)
