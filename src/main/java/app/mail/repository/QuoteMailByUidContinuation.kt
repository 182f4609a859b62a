/*
 * Assembles a MessageDetailDataModel for one message from rows already read from the database.
 * Each body part becomes a body DTO, and message/rfc822 parts first look up the embedded mail
 * through getMail so it can be attached. The base message DTO is then copied with sender and
 * recipient lists split by address type. Collaboration and assortment records are converted with
 * the account id.
 */
package app.mail.repository

import account.AccountModel
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.PartDto
import app.mail.header.RecipientType
import app.mapper.toBodyDto
import app.mapper.toMessageDto
import kotlinx.coroutines.flow.firstOrNull
import mail.detail.MessageDetailDataModel
import mail.search.AddressDatabaseViewDto
import mail.search.MessageDetailDatabaseViewDto

suspend fun MailBrowsingRepositoryImpl.create(
    account: AccountModel,
    dbViewDto: MessageDetailDatabaseViewDto,
    bodies: List<PartDto>,
    addresses: List<AddressDatabaseViewDto>,
    collaborationInfoList: List<CollaborationInfoDto>,
    assortmentMessageInfoList: List<AssortmentMessageDto>,
): MessageDetailDataModel {

    val bodyDtoList = bodies.map { bodyDto ->
        if (bodyDto.type == "message" && bodyDto.subType == "rfc822") {
            // Attached message: load the embedded mail by "<uid>_<partId>"
            val messageList = getMail(
                account,
                bodyDto.uid + ("_" + bodyDto.partId)
            ).firstOrNull()
            // firstOrNull takes only the first emission, or null if the flow completes empty. For
            // example, uid "42" and partId "2" query "42_2".
            bodyDto.toBodyDto(messageList)
        } else {
            bodyDto.toBodyDto(null)
        }
    }
    val addressData = addresses.map(AddressDatabaseViewDto::toSenderInfo)
    // Only the first FROM address is kept, and the other types keep every match in input order.
    // Only the first assortment entry is used, so an empty list leaves assortmentMessageInfo null.
    val messageDetail = dbViewDto.toMessageDto(account.authenticationId.value, bodyDtoList)
        .copy(
            fromAddress = addressData.firstOrNull { it.addressType == RecipientType.FROM.value },
            toAddress = addressData.filter { it.addressType == RecipientType.TO.value },
            ccAddress = addressData.filter { it.addressType == RecipientType.CC.value },
            bccAddress = addressData.filter { it.addressType == RecipientType.BCC.value },
            replyToAddress = addressData.filter { it.addressType == RecipientType.REPLYTO.value },
            collaborationInfoList = collaborationInfoList.map {
                it.toRegistrationRecord(
                    accountId = account.accountId.value
                )
            },
            assortmentMessageInfo = assortmentMessageInfoList.firstOrNull()?.toCategoryRecord(
                accountId = account.accountId.value
            )
        )

    return messageDetail
}
