/*
 * Bundles a single message list, info, flag info and sub info DTO together with lists of inbox
 * services, addresses and collaboration info. Only assortmentMessageDto is nullable; every other
 * field must be given.
 */
package app.mail.repository

import app.mail.dto.AddressDto
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.InboxServicesDto
import app.mail.dto.MessageFlagInfoDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.MessageListDto
import app.mail.dto.MessageSubInfoDto

data class MessageListResponseDtos(
    val messageListDto: MessageListDto,
    val messageInfoDto: MessageInfoDto,
    val messageFlagInfoDto: MessageFlagInfoDto,
    val messageSubInfoDto: MessageSubInfoDto,
    val inboxServicesDtos: List<InboxServicesDto>,
    val addressDtos: List<AddressDto>,
    val assortmentMessageDto: AssortmentMessageDto?,
    val collaborationInfoDtos: List<CollaborationInfoDto>

)
