/*
 * Sends a void request for the account, then fetches a fresh token for it, and reports the outcome
 * as ReviveMailBox. The result holds no request part, only the void response.
 */
package app.mail.tasks;

import android.content.Context;

import account.AccountModel;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;

public class ReviveMailboxTask extends BaseApiTask {
    public ReviveMailboxTask(Context context, AccountModel account, Map<String, ActionListener> callbacks) {
        // No request id is passed, so this task runs without one.
        super(context, account, callbacks, null);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        result = buildParams(null, MailApis.sendVoidRequest(context, account));

        if (account != null) {
            // Runs only after the void request returned without throwing and after result is set;
            // the returned token is not kept here.
            AccountTokenHelper.from(context).getFreshToken(account, true);
        }
        return this.result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.ReviveMailBox;
    }
}
