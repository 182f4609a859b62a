package app.imap4

import app.api.ApiResult
import http.multipart.MimeMessage
import mail.address.Mailbox
import mail.model.AuthenticationId
import smtp.reply.Reply

/**
 * メッセージ送信のための抽象インターフェース
 */
interface MessageSender {
    /**
     * メッセージを送信します
     *
     * @param authenticationId 認証ID
     * @param message 送信するMIMEメッセージ
     * @param from 送信元メールボックス
     * @param recipients 宛先メールボックス
     * @return 送信結果
     */
    suspend fun sendMessage(
        authenticationId: AuthenticationId,
        message: MimeMessage,
        from: Mailbox,
        recipients: List<Mailbox>
    ): ApiResult<Reply>
}
