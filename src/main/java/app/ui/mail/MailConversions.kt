/*
 * Turns message list data models into UiMail display items and puts spacer entries into a list of
 * them. toUiMails runs toUiMail on each model in turn. toUiMail builds the sender, recipients,
 * received time, reminder, attribute set and sender icon from the model's fields. It then asks the
 * caller's suspend callback for a sender icon theme based on the account and the mail's
 * authentication fields. insertSpacers takes the converted list and returns MailListItem entries
 * in which SpacerItem marks the gaps.
 */
package app.ui.mail

import app.ui.mail.UiMail.MailAttribute
import jp.co.weltalin.android.presentation.R
import mail.detail.MessageListDataModel

/**
 * Listにスペーサーを挿入
 * @param offset スペーサーを挿入し始める位置
 * @param count スペースを入れる項目数
 * @param interval スペーサーを挿入する間隔
 */
fun List<UiMail>.insertSpacers(
    offset: Int,
    count: Int,
    interval: Int,
): List<MailListItem> {
    // Any negative argument makes require throw IllegalArgumentException before the list is read.
    require(offset >= 0)
    require(count >= 0)
    require(interval >= 0)
    // An interval of 0 puts all spacers in one block at offset; for [a,b,c] with offset 1 and
    // count 2 the result is [a,S,S,b,c].
    return if (interval == 0) {
        take(offset) + List(count) { SpacerItem } + drop(offset)
    } else {
        // The items after offset are split into chunks of interval items, and only the first count
        // chunks get a spacer in front. For [a,b,c,d,e] with offset 1, count 2 and interval 2, the
        // chunks are [b,c] and [d,e], giving [a,S,b,c,S,d,e]. If there are fewer chunks than
        // count, fewer spacers are added.
        val chunked = drop(offset).chunked(interval)
        take(offset) + chunked.take(count).map { listOf(SpacerItem) + it }.flatten() +
            chunked.drop(
                count,
            ).flatten()
    }
}

suspend fun MessageListDataModel.toUiMail(
    getSenderIconTheme: suspend (
        accountName: String?,
        senderMailAddress: String?,
        dkimStatus: String?,
        dkimDomain: String?,
        spfStatus: String?,
        spfDomain: String?,
    ) -> SenderIconTheme,
    accountName: String,
): UiMail {
    val from = fromAddress?.let { adr ->
        UiAddress(adr.displayName, adr.mailAddress)
    }
    val recipients = UiRecipientAddresses(
        to = toAddress.toUiAddresses(),
        cc = ccAddress.toUiAddresses(),
        bcc = bccAddress.toUiAddresses(),
    )
    // receivedDate is read as seconds and multiplied into milliseconds; a null value becomes 0,
    // the epoch.
    val receivedAt = MailDateTime.RelativeDateTime((receivedDate ?: 0L) * 1000L)
    val remindedAt = reminderDate?.let { UiRemindDate(it) }
    // Each flag adds zero or one attribute, and the set holds only those that are true.
    val attributes =
        listOf(
            if (isFlagged) {
                listOf(MailAttribute.STARRED)
            } else {
                emptyList()
            },
            if (isForwarded) {
                listOf(MailAttribute.FORWARDED)
            } else {
                emptyList()
            },
            if (isRead) {
                listOf(MailAttribute.READ)
            } else {
                emptyList()
            },
            if (isReplied) {
                listOf(MailAttribute.REPLIED)
            } else {
                emptyList()
            },
            if (hasAttachment) {
                listOf(MailAttribute.HAS_ATTACHMENT)
            } else {
                emptyList()
            },
            if (collaborationInfoList?.firstOrNull()?.analysisStatus == 1) {
                listOf(MailAttribute.HAS_SCHEDULE)
            } else {
                emptyList()
            },
        ).flatten().toSet()

    // The branches are tried in order, so company wins over organization, which wins over the
    // display flag. When company is set but companyIconUrl is null, the icon is null.
    val senderIcon = when {
        company != null ->
            companyIconUrl?.let { url ->
                SenderUrlIcon(url)
            }

        organization != null -> {
            SenderResourceIcon(R.drawable.presentation_img_list_safe)
        }

        isDisplayYahooIcon -> {
            SenderResourceIcon(R.drawable.presentation_img_list_y)
        }

        else -> {
            SenderTextIcon(from?.displayName, null)
        }
    }
    // The callback runs once per mail, after all other fields have been built.
    val senderIconTheme = getSenderIconTheme(
        accountName,
        fromAddress?.mailAddress,
        dkimStatus,
        dkimDomains,
        spfStatus,
        spfEnvelopeFromDomain,
    )
    return UiMail(
        from = from,
        recipients = recipients,
        receivedAt = receivedAt,
        remindedAt = remindedAt,
        attributes = attributes,
        senderIcon = senderIcon,
        senderIconTheme = senderIconTheme,
        subject = subject,
    )
}

suspend fun List<MessageListDataModel>.toUiMails(
    getSenderIconTheme: suspend (
        accountName: String?,
        senderMailAddress: String?,
        dkimStatus: String?,
        dkimDomain: String?,
        spfStatus: String?,
        spfDomain: String?,
    ) -> SenderIconTheme,
    accountName: String,
): List<UiMail> = map {
    // The mails are converted one after another, in list order, and each toUiMail call may
    // suspend.
    it.toUiMail(getSenderIconTheme, accountName)
}
