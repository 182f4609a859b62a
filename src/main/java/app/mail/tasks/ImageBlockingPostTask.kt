/*
 * Sends a new image-blocking mode for a mailbox to the server, then stores the value the server
 * reports back rather than the value sent. perform() maps the BulkMode to its request code and
 * posts it. It parses the returned value and starts a sync when that value differs from the stored
 * setting. Finally it builds the result from the mailbox id and the response model.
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

class ImageBlockingPostTask(
    context: Context,
    accountModel: AccountModel,
    listeners: MutableMap<String, ActionListener>?,
    mailBoxId: String,
    private val setValue: BulkMode
) : BaseApiTask(context, accountModel, listeners, mailBoxId) {

    override fun getOperation(): ActionListener.SyncAction {
        return ActionListener.SyncAction.PostImageBlocking
    }

    @Throws(
        FileNotFoundException::class,
        YMailApiException::class,
        YMailBatchException::class,
        YMailRefreshTokenException::class
    )
    override fun perform(): RequestParams? {
        // The when covers every BulkMode, so a new mode needs a code here before it compiles. For
        // example, BULK_ONLY is posted as "b".
        val data = when (setValue) {
            BulkMode.NONE -> "0"
            BulkMode.ALL -> "1"
            BulkMode.BULK_ONLY -> "b"
        }
        val response = MailApis.postImageBlocking(context, account, mailboxId, data)
        // A null response, model or result leaves the stored setting untouched even though the
        // post was made.
        if (response?.model?.result != null) {
            val value = (response.model!!.result as JWSImageBlockingRequest?)?.value
            if (value != null) {
                val imageBlockingValue = value.imageBlockingValue
                val resourceStore = AccountConfigHolder.instance.resolveAccountStoreForApp(account.accountName)
                val serverSetting = BulkMode.parseBulkValue(imageBlockingValue)
                // Because the comparison uses the server's reply, a sync starts only when the
                // stored value really changes. For example, posting ALL while the store already
                // holds ALL starts none.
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
