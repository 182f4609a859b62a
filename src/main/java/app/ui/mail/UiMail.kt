/*
 * Immutable display model of one mail, which is itself a MailListItem entry. Flags are kept as a
 * set of MailAttribute values and read through the is and has functions. Reminder state comes from
 * the nullable remindedAt.
 */
package app.ui.mail

import androidx.compose.runtime.Immutable

/**
 * メール情報
 * @property from 送信者
 * @property recipients 宛先一式
 * @property receivedAt 受信日時
 * @property remindedAt 通知日時
 * @property subject 表題
 */
@Immutable
data class UiMail(
    val from: UiAddress?,
    val recipients: UiRecipientAddresses,
    val receivedAt: MailDateTime,
    val remindedAt: UiRemindDate?,
    val attributes: Set<MailAttribute>,
    val senderIcon: SenderIcon?,
    val senderIconTheme: SenderIconTheme,
    val subject: String?,
) : MailListItem {
    /**
     * メールに対しての属性
     */
    enum class MailAttribute {
        STARRED,
        FORWARDED,
        READ,
        REPLIED,
        HAS_ATTACHMENT,
        HAS_SCHEDULE,
    }

    /** スター付きかどうか*/
    fun isStarred() = attributes.contains(MailAttribute.STARRED)

    /** フォワードされたかどうか*/
    fun isForwarded() = attributes.contains(MailAttribute.FORWARDED)

    /** 既読かどうか*/
    fun isRead() = attributes.contains(MailAttribute.READ)

    /** 返信済みかどうか*/
    fun isReplied() = attributes.contains(MailAttribute.REPLIED)

    /** 添付があるかどうか*/
    fun hasAttachment() = attributes.contains(MailAttribute.HAS_ATTACHMENT)

    /** スケジュール情報があるかどうか*/
    fun hasSchedule() = attributes.contains(MailAttribute.HAS_SCHEDULE)

    /** リマインド日時が有効かどうか*/
    val hasRemindedAt: Boolean
        get() {
            return remindedAt != null
        }

    /** 既にリマインド対象かどうか*/
    val isRemindDue: Boolean
        get() {
            // The result depends on the clock at each read, so it can turn true without the object
            // changing. A null remindedAt always gives false.
            return remindedAt?.isPast() ?: false
        }
}
