/*
 * Changes the account's default sending address through a mail API chosen by the authentication
 * mode, then keeps the server response as the task's result. For JWS_V3 it calls setDefaultFrom
 * directly. Every other mode tries setUserSendPref first and retries with setDefaultFrom only on a
 * YMailApiException. An exception thrown by the retry itself is not caught here, so result stays
 * unset in that case.
 */
package app.mail.tasks

import account.AccountModel
import android.content.Context
import app.mail.apix.MailApis
import app.request.RequestParams
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException
import protocol.ProtocolType
import sync.listener.ActionListener
import java.io.FileNotFoundException

/**
 * 既定の送信元メールアドレスを変更する
 */
class ChangeDefaultAddressTask(
    context: Context,
    private val accountModel: AccountModel,
    listeners: Map<String, ActionListener>,
    mailBoxId: String?,
    private val defaultMailAddress: String
) : BaseApiTask(context, accountModel, listeners, mailBoxId) {

    override fun getOperation(): ActionListener.SyncAction {
        return ActionListener.SyncAction.ChangeDefaultAddress
    }

    @Throws(
        FileNotFoundException::class,
        YMailApiException::class,
        YMailBatchException::class,
        YMailRefreshTokenException::class
    )
    override fun perform(): RequestParams? {
        // createAuthMode() decides the path, and any ProtocolType other than JWS_V3 lands in the
        // else branch.
        val response = when (createAuthMode()) {
            ProtocolType.JWS_V3 -> {
                MailApis.setDefaultFrom(context, accountModel, ensureMailboxId(), defaultMailAddress)
            }
            else -> {
                // Falls back to setDefaultFrom when the send preference API fails
                try {
                    MailApis.setUserSendPref(
                        context,
                        accountModel,
                        ensureMailboxId(),
                        defaultMailAddress
                    )
                } catch (e: YMailApiException) {
                    // The first error goes to handleApiError before the retry, so it is processed
                    // even when the fallback call succeeds.
                    handleApiError(e)
                    MailApis.setDefaultFrom(context, accountModel, ensureMailboxId(), defaultMailAddress)
                }
            }
        }
        // result is stored on the task as well as returned, and pairs the requested address with
        // whichever response was obtained.
        result = buildParams(defaultMailAddress, response)
        return result
    }
}
