/*
 * Loads a message's detail for an account and wraps it in an ExtractedMessageBean, together with a
 * found flag and a compose session id. Accounts that are not address-based map the message id
 * through ApiMapper and need the resulting uid. Address-based accounts need a non-empty folder id
 * and use the raw id. Both paths go through getMessageDetail, which looks up a folder when none is
 * given, gets the account key and asks the browsing use case for the body.
 */
package app.mail.util

import android.content.Context
import android.text.TextUtils
import account.AccountModel
import app.account.AccountUseCase
import app.account5.AccountInfo
import app.account5.ExtractedMessageBean
import app.mail.apix.ApiMapper
import app.mail4.toMessageDetail
import kotlinx.coroutines.flow.firstOrNull
import mail.browsing.MailBrowsingUseCase2
import mail.model.FolderId
import mail.model.MessageId
import mailsend.ComposeSessionId
import protocol.ProtocolType

internal suspend fun extractMessageBean(
    accountModel: AccountModel,
    messageId: MessageId,
    folderId: FolderId,
    applicationContext: Context,
    apiVersion: ProtocolType,
    accountUseCase: AccountUseCase,
    mailBrowsingUseCase: MailBrowsingUseCase2
): ExtractedMessageBean {

    // Computed for both branches but used only by the branch for accounts that are not
    // address-based.
    val uid = ApiMapper.extractMessageId(messageId.value, apiVersion)

    if (!accountModel.isMailAddressBased) { // JWS Message Mode
        if (uid == null) {
            // 何もしない
            return ExtractedMessageBean(null, false, null)
        } else {
            val mi: AccountInfo? =
                try {
                    getMessageDetail(accountModel, uid, folderId.value, accountUseCase, mailBrowsingUseCase, applicationContext)
                } catch (e: Exception) {
                    // Any failure during the lookup yields the same empty bean as a missing uid.
                    return ExtractedMessageBean(null, false, null)
                }

            // The session id is built from the loaded message's id, so it is null whenever the
            // message or its id is missing.
            val mSessionId = if (mi?.messageId != null) ComposeSessionId(mi.messageId) else null
            return ExtractedMessageBean(mi, mi != null, mSessionId)
        }
    } else { // IMAP Mode
        if (TextUtils.isEmpty(folderId.value)) {
            // 何もしない
            return ExtractedMessageBean(null, false, null)
        } else {
            val mi: AccountInfo? =
                try {
                    getMessageDetail(accountModel, messageId.value, folderId.value, accountUseCase, mailBrowsingUseCase, applicationContext)
                } catch (e: Exception) {
                    // Here a failure just leaves the detail null. In this branch the found flag is
                    // always false and the session id always null, even when a detail loads.
                    null
                }

            return ExtractedMessageBean(mi, false, null)
        }
    }
}

private suspend fun getMessageDetail(
    user: AccountModel,
    uid: String,
    folderId: String?,
    accountUseCase: AccountUseCase,
    mailBrowsingUseCase: MailBrowsingUseCase2,
    context: Context
): AccountInfo? {
    var targetFolderId = folderId

    // Address-based accounts must pass a folder id. Other accounts may omit it and have it looked
    // up.
    if (user.isMailAddressBased) {
        if (targetFolderId == null) {
            throw IllegalArgumentException("folderId is required at IMAP account.")
        }
    } else {
        // NOTE: folderId が渡されない場合はここで取得する
        if (targetFolderId == null) {
            val dao = dagger.hilt.EntryPoints.get(context.applicationContext, app.database2.AppDatabaseProvider::class.java).database.messageDetailDatabaseViewDao()
            // Takes the first emitted row for this account and uid. When there is no row or no
            // folder id, the function returns null without fetching the body.
            val detailEntity = dao.findMessageDetailByUid(user.accountId.value, uid).firstOrNull()
            targetFolderId = detailEntity?.folderId ?: return null
        }
    }
    val key = accountUseCase.getAccountKey(user)
    // A null account key passes null through as the key value.
    val gotMessageDetail = mailBrowsingUseCase.getMailBodyForParent(user, key?.value, targetFolderId, uid)
    return gotMessageDetail?.toMessageDetail()
}
