/*
 * Deletes a message filter on the server and retries once after a recoverable API error.
 * fetchFilterBatch, the hook AbstractMessageFilterTask calls, sends the delete. If the delete
 * fails with an error that handleApiError accepts, the mailbox id is reloaded, the stored filter
 * parameters are converted to the JWS form and the delete is sent again. Any other error
 * propagates out of handleApiError.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import api.request.ApiResponse;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageFilterRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import sync.listener.ActionListener;

public class DeleteMessageFilterTask extends AbstractMessageFilterTask {
    public DeleteMessageFilterTask(Context context, AccountModel account, Map<String, ActionListener> listeners, IYMailPostMessageFilterParam filterParam, String mailboxId) {
        super(context, account, listeners, filterParam, mailboxId);
    }

    private ApiResponse<YMailBatchResponse> sendDelete() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return MailApis.deleteMessageFilter(this.context, this.filterParam, this.account, this.mailboxId);
    }

    @Override
    protected ApiResponse<YMailBatchResponse> fetchFilterBatch() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        try {
            return sendDelete();
        } catch (YMailApiException e) {
            // Returns only for the recoverable case; after it, mailboxId holds the reloaded
            // primary mailbox id.
            handleApiError(e);
            // The cast requires the CASCADE parameter type; the converted value replaces the field
            // before the single retry.
            this.filterParam = JwsModelConverter.toJwsFilterResult((YMailPostMessageFilterRequest.CascadePostMessageFilterParam) this.filterParam);
            return sendDelete();
        }
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.DeleteMessageFilter;
    }
}
