package app.emoji2

import app.appeal.FolderApiCommonResponse
import app.appeal.FolderType
import app.imap.response.Response2
import app.imap.response.message.MessageAttribute
import app.mail.model.UidAndDate
import app.text.decodeFolderName
import mailbox.MailboxNameAttribute
import mailbox.MailboxStatus

/**
 * UID SEARCHの結果からUID一覧を取り出す
 */
fun List<Response2>.collectUids(): List<Long> =
    filterIsInstance<Response2.Data.Search>().flatMap { it.numbers }

/**
 * UIDとINTERNALDATEのFETCH結果からUIDと日時（エポックミリ秒）の組を取り出す
 * Messages without either item are left out.
 */
fun List<Response2>.toUidDates(): List<UidAndDate> =
    filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val uid = fetch.attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
        val date = fetch.attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        if (uid != null && date != null) UidAndDate(uid, date.time) else null
    }

/**
 * LIST-STATUSの結果からフォルダ一覧を作る
 * One folder per LIST line, with the counts and UIDs of the STATUS line of the same name (0 and
 * null when the server sent none, as for a \Noselect folder). The folder id is its UIDVALIDITY in
 * decimal; the raw name also stands as the old folder id.
 */
fun List<Response2>.toMailboxes(): List<FolderApiCommonResponse> {
    val statuses = filterIsInstance<Response2.Data.Status>().associateBy { it.mailboxName }
    return filterIsInstance<Response2.Data.List>().map { mailbox ->
        val items = statuses[mailbox.name]?.statusDataItems.orEmpty()
        val uidValidity = items.filterIsInstance<MailboxStatus.UidValidity>().firstOrNull()?.value ?: 0L
        FolderApiCommonResponse(
            id = uidValidity.toString(),
            name = mailbox.name.decodeFolderName(),
            rawName = mailbox.name,
            types = listOf(mailbox.folderType().name),
            unread = items.filterIsInstance<MailboxStatus.Unseen>().firstOrNull()?.count ?: 0L,
            total = items.filterIsInstance<MailboxStatus.Messages>().firstOrNull()?.count ?: 0L,
            softDeleted = null,
            uidNext = items.filterIsInstance<MailboxStatus.UidNext>().firstOrNull()?.value,
            uidValidity = uidValidity,
            accountId = null,
            oldV2Fid = mailbox.name,
            bidi = emptyList(),
            messageExpiration = null,
            assortments = emptyList(),
        )
    }
}

/**
 * INBOX by name, a folder that cannot be selected is invisible, the special-use attributes give
 * their kind, and every other folder is the user's own.
 */
private fun Response2.Data.List.folderType(): FolderType {
    val attributes = mailboxNameAttributes
    return when {
        name.equals("INBOX", ignoreCase = true) -> FolderType.INBOX
        MailboxNameAttribute.NoSelect in attributes -> FolderType.INVISIBLE
        MailboxNameAttribute.Sent in attributes -> FolderType.SENT
        MailboxNameAttribute.Drafts in attributes -> FolderType.DRAFT
        MailboxNameAttribute.Trash in attributes -> FolderType.TRASH
        MailboxNameAttribute.Junk in attributes -> FolderType.BULK
        MailboxNameAttribute.Flagged in attributes -> FolderType.STAR
        MailboxNameAttribute.All in attributes -> FolderType.ALL_MAIL
        MailboxNameAttribute.Archive in attributes -> FolderType.ARCHIVE
        attributes.any { it.name.equals("\\Important", ignoreCase = true) } -> FolderType.IMPORTANT
        else -> FolderType.USER
    }
}
