package melvira

import account.AccountId
import mail.model.FolderId
import mail.model.MessageId
import mailsend.ComposeSessionId
import mailsend.SendMessageType

/**
 * ローカル下書きのベースデータ。
 *
 * @property accountId アカウントID
 * @property originalFolderId 元のフォルダID
 * @property composeSessionId コンポーズセッションID
 * @property sendMessageType 送信メッセージ種別
 * @property sendMessageMid 送信メッセージのMID
 * @property fromAddress 送信元アドレス
 * @property focusedAddressType フォーカスされている送信先種別
 * @property focusedAddressIndex フォーカスされている送信先インデクス
 * @property subject 件名
 * @property body 本文
 * @property attachmentCollapsed 添付エリアが閉じられているか
 * @property initialSubject 最初の件名
 * @property initialBody 最初の本文
 * @property initialAttachmentCount 最初の添付数
 * @property savedDraftMid 保存済み下書きのMID
 * @property isChangedDraftMid 下書きのMIDが変化したかどうか
 */
data class MelviRaBase(
    val accountId: AccountId,
    val originalFolderId: FolderId,
    val composeSessionId: ComposeSessionId,
    val sendMessageType: SendMessageType,
    val sendMessageMid: MessageId,
    val fromAddress: String,
    val focusedAddressType: RecipientType,
    val focusedAddressIndex: Int,
    val subject: String,
    val body: String,
    val attachmentCollapsed: Boolean,
    val initialSubject: String,
    val initialBody: String,
    val initialAttachmentCount: Int,
    val savedDraftMid: MessageId,
    val isChangedDraftMid: Boolean
)
