/*
 * Holds a message list response as nine separate lists, one per DTO kind. inboxServicesDtos and
 * collaborationInfoDtos are lists of lists, so each of their entries is itself a list of DTOs, the
 * same types as the list fields of MessageListResponseDtos.
 */
package app.mail.repository

import app.mail.dto.AddressDto
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.IconImageDto
import app.mail.dto.InboxServicesDto
import app.mail.dto.MessageFlagInfoDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.MessageListDto
import app.mail.dto.MessageSubInfoDto

data class GetMessageListApiResponseDtoItems(
    val messageListDtos: List<MessageListDto>,
    val messageInfoDtos: List<MessageInfoDto>,
    val messageFlagInfoDtos: List<MessageFlagInfoDto>,
    val messageSubInfoDtos: List<MessageSubInfoDto>,
    val inboxServicesDtos: List<List<InboxServicesDto>>,
    val iconImageDtos: List<IconImageDto>,
    val addressDtos: List<AddressDto>,
    val assortmentMessageDtos: List<AssortmentMessageDto>,
    val collaborationInfoDtos: List<List<CollaborationInfoDto>>,

    )
