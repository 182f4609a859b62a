/*
 * Checks the final tagged status of an IMAP response, returning the response unchanged on OK and
 * otherwise throwing an ImapException that carries the command.
 */
package app.emoji2

import app.imap.response.Response
import app.imap.response.ResponseCode
import app.imap.status.ResponseStatus

/**
 * Imapレスポンスチェック
 * @throws SessionExpiredException セッションの期限切れ必要な再セッション確立処理
 * @throws ImapFailureException Imapエラー
 */
fun Response.checkResponse(imapCommandSpec: Command?): Response =
    this.checkResponseInternal(imapCommandSpec)


/**
 * サーバー上に存在しないメールボックス名の判定
 *
 * @return サーバー上に存在しないメールボックスの場合True、それ以外の場合False
 */
private fun ResponseCode?.isNonexistent(): Boolean =
    this is ResponseCode.Other && this.code.equals("NONEXISTENT", ignoreCase = true)

/**
 * Imapレスポンスのチェック
 * @throws SessionExpiredException セッションの期限切れ必要な再セッション確立処理
 * @throws ImapFailureException Imapエラー
 */
private fun Response.checkResponseInternal(command: Command?): Response =
    when {
        this.done.status == ResponseStatus.OK -> this
        // BYE means the server closed the session, reported as SessionExpiredException.
        this.done.status == ResponseStatus.BYE -> throw ImapException.SessionExpiredException(
            "Session expired.",
            command = command,
        )

        // A TRYCREATE code, or an Other code equal to NONEXISTENT ignoring case, gives
        // ImapFailureException; any remaining status gives ImapNonexistentException.
        this.done.code is ResponseCode.TryCreate || this.done.code.isNonexistent() -> throw ImapException.ImapFailureException(
            this.done.text,
            command = command,
        )

        else -> throw ImapException.ImapNonexistentException(
            this.done.text,
            command = command,
        )
    }
