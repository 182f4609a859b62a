package app.imap3

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

/**
 * Both calls take a session pool rather than a session. Choosing the session and selecting the
 * folder happen inside the pool's execute.
 */
interface ImapUidAndDateApi {

    /**
     * 指定フォルダ内で、最小UIDより大きいメールを取得する
     *
     * @param imapSessionPool IMAPコネクションプール
     * @param rawFolderName IMAPフォルダ名
     * @param minimumUid 未取得メールの最小UID
     * @return IMAPレスポンス
     */
    suspend fun fetchAfterUid(
        imapSessionPool: ConnectionPool<ImapSession>,
        rawFolderName: String,
        minimumUid: Long
    ): ApiResult<Response>

    /**
     * 指定UIDのINTERNALDATEを取得する
     *
     * @param imapSessionPool IMAPコネクションプール
     * @param rawFolderName IMAPフォルダ名
     * @param uids 対象UIDリスト
     * @return IMAPレスポンス
     */
    suspend fun fetchByUids(
        imapSessionPool: ConnectionPool<ImapSession>,
        rawFolderName: String,
        uids: List<Long>
    ): ApiResult<Response>
}
