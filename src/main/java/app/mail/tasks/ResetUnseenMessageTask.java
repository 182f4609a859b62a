/*
 * Asks the server to reset unseen messages for the current mailbox and returns params holding the
 * mailbox id and the JWS response model, reported to listeners as ResetUnseenMessage.
 */
package app.mail.tasks;

import android.content.Context;

import account.AccountModel;
import api.request.ApiResponse;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSResetUnseenMessageResponse;

public class ResetUnseenMessageTask extends BaseApiTask {
    public ResetUnseenMessageTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, String requestId) {
        super(context, account, callbacks, requestId);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // Any exception from the call propagates before result is set.
        final ApiResponse<JWSResetUnseenMessageResponse> response = MailApis.getResetUnseenMessages(context, account, mailboxId);
        // The mailbox id is stored as the request part of the result.
        result = buildParams(mailboxId, response.getModel());
        return result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.ResetUnseenMessage;
    }
}
