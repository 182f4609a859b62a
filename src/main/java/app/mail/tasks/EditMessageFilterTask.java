/*
 * Edits an existing message filter on the server by supplying MailApis.editMessageFilter as the
 * fetchFilterBatch hook of AbstractMessageFilterTask, passing the stored filter parameters and
 * mailbox id unchanged. Any exception from the call propagates to the caller of the hook.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import api.request.ApiResponse;
import app.mail.apix.MailApis;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import sync.listener.ActionListener;

public class EditMessageFilterTask extends AbstractMessageFilterTask {
    public EditMessageFilterTask(Context context, AccountModel account, Map<String, ActionListener> listeners, IYMailPostMessageFilterParam filterParam, String mailboxId) {
        super(context, account, listeners, filterParam, mailboxId);
    }

    @Override
    protected ApiResponse<YMailBatchResponse> fetchFilterBatch() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // Errors are not passed to handleApiError here, so a recoverable user error is not
        // retried, unlike in the delete task.
        return MailApis.editMessageFilter(this.context, this.filterParam, this.account, this.mailboxId);
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.EditMessageFilter;
    }
}
