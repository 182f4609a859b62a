/*
 * Maps the saved compose state of one draft between its storage DTO, which holds plain values, and
 * the domain model. The domain model wraps the ids in typed wrappers and holds the message type
 * and focused recipient field as enums. The two functions mirror each other field by field, so a
 * field added to one side must be added to both.
 */
package app.melvira

import account.AccountId
import app.mail.dto.MelviRaBaseDto
import melvira.RecipientType
import melvira.MelviRaBase
import mail.model.FolderId
import mail.model.MessageId
import mailsend.ComposeSessionId
import mailsend.SendMessageType

/**
 * Text fields pass through unchanged, with no blank-to-null step as in the attachment mapper.
 * valueOf throws if either stored enum string is not an exact constant name.
 */
fun MelviRaBaseDto.toDraftBase(): MelviRaBase = MelviRaBase(
    accountId = AccountId(accountId),
    originalFolderId = FolderId(originalFolderId),
    composeSessionId = ComposeSessionId(composeSessionId),
    sendMessageType = SendMessageType.valueOf(sendMessageType),
    sendMessageMid = MessageId(sendMessageMid),
    fromAddress = fromAddress,
    focusedAddressType = RecipientType.valueOf(focusedAddressType),
    focusedAddressIndex = focusedAddressIndex,
    subject = subject,
    body = body,
    attachmentCollapsed = attachmentCollapsed,
    initialSubject = initialSubject,
    initialBody = initialBody,
    initialAttachmentCount = initialAttachmentCount,
    savedDraftMid = MessageId(savedDraftMid),
    isChangedDraftMid = isChangedDraftMid,
)

fun MelviRaBase.toDraftBaseEntity(): MelviRaBaseDto = MelviRaBaseDto(
    accountId = accountId.value,
    originalFolderId = originalFolderId.value,
    composeSessionId = composeSessionId.value,
    sendMessageType = sendMessageType.toString(),
    sendMessageMid = sendMessageMid.value,
    fromAddress = fromAddress,
    focusedAddressType = focusedAddressType.toString(),
    focusedAddressIndex = focusedAddressIndex,
    subject = subject,
    body = body,
    attachmentCollapsed = attachmentCollapsed,
    initialSubject = initialSubject,
    initialBody = initialBody,
    initialAttachmentCount = initialAttachmentCount,
    savedDraftMid = savedDraftMid.value,
    isChangedDraftMid = isChangedDraftMid,
)
