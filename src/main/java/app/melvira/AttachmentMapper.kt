/*
 * Converts attachment rows between the stored DTO form, where absent text is kept as an empty
 * string, and the domain attachment, where it is null. The account id is only added on the way to
 * storage.
 */
package app.melvira

import account.AccountId
import app.mail.dto.MelviRaAttachmentDto
import melvira.AttachmentSource
import melvira.MelviRaAttachment

/**
 * Blank text becomes null, so a stored fileName of "  " reads back as null and is written as "" on
 * the next save. valueOf throws IllegalArgumentException unless type exactly matches a constant
 * name.
 */
fun MelviRaAttachmentDto.toAttachment(): MelviRaAttachment = MelviRaAttachment(
    fileName = fileName.takeUnless { it.isBlank() },
    fileSize = fileSize,
    fileSizeStrict = fileSizeStrict,
    mimeType = mimeType.takeUnless { mt -> mt.isBlank() },
    attachmentId = attachmentId.takeUnless { id -> id.isBlank() },
    fileIdentifier = fileIdentifier.takeUnless { id -> id.isBlank() },
    partId = partId.takeUnless { id -> id.isBlank() },
    thumbnailData = thumbnailData,
    attachmentType = AttachmentSource.valueOf(type),
    contentPath = contentPath.takeUnless { path -> path.isNullOrBlank() },
    encodedMid = encodedMid.takeUnless { mid -> mid.isNullOrBlank() },
    fid = fid.takeUnless { id -> id.isNullOrBlank() },
)

fun MelviRaAttachment.toAttachmentEntity(accountId: AccountId): MelviRaAttachmentDto = MelviRaAttachmentDto(
    accountId = accountId.value,
    fileName = fileName.orEmpty(),
    fileSize = fileSize,
    fileSizeStrict = fileSizeStrict,
    mimeType = mimeType.orEmpty(),
    attachmentId = attachmentId.orEmpty(),
    fileIdentifier = fileIdentifier.orEmpty(),
    partId = partId.orEmpty(),
    thumbnailData = thumbnailData,
    type = attachmentType.toString(),
    contentPath = contentPath.orEmpty(),
    encodedMid = encodedMid.orEmpty(),
    fid = fid.orEmpty(),
)
