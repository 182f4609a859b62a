/*
 * Fetches a mailbox's image-blocking setting from the server and copies it into the app's
 * per-account store. When the value differs from the one stored there, it also starts a sync.
 * perform() reads the JWSImageBlockingRequest value from the response and converts it with
 * BulkMode.parseBulkValue. It compares that to the stored setting before writing it, and finally
 * builds the task result from the mailbox id and the response model.
 */
package app.mail.tasks

import account.AccountModel
import android.content.Context
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.mail.apix.MailApis
import app.mail.settings.BulkMode
import app.request.RequestParams
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSImageBlockingRequest
import sync.listener.ActionListener
import java.io.FileNotFoundException

class ImageBlockingGetTask(
    context: Context,
    accountModel: AccountModel,
    listeners: MutableMap<String, ActionListener>?,
    mailBoxId: String
) : BaseApiTask(context, accountModel, listeners, mailBoxId) {

    override fun getOperation(): ActionListener.SyncAction {
        return ActionListener.SyncAction.GetImageBlocking
    }

    @Throws(
        FileNotFoundException::class,
        YMailApiException::class,
        YMailBatchException::class,
        YMailRefreshTokenException::class
    )
    override fun perform(): RequestParams? {
        val response = MailApis.getImageBlocking(context, account, mailboxId)
        // If the response, its model or its result is null, the stored setting is left unchanged
        // and no sync starts.
        if (response?.model?.result != null) {
            // The result is expected to be a JWSImageBlockingRequest, and a null value skips the
            // store update.
            val value = (response.model!!.result as JWSImageBlockingRequest?)?.value
            if (value != null) {
                val imageBlockingValue = value.imageBlockingValue
                val resourceStore = AccountConfigHolder.instance.resolveAccountStoreForApp(
                    account.accountName
                )
                val serverSetting = BulkMode.parseBulkValue(imageBlockingValue)
                // This comparison has to come before the assignment below. After it the two values
                // would always match, so no sync would ever start.
                if (resourceStore.imageBlockSetting != serverSetting) {
                    YMailDataManager.startSync(context, account)
                }
                resourceStore.imageBlockSetting = serverSetting
            }
        }
        result = buildParams(mailboxId, response.model)
        return result
    }
}
