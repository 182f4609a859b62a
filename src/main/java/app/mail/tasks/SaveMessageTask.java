/*
 * Saves a message through MailApis for the current mailbox and returns params pairing the save
 * parameters with the server's save result, reported as SaveMessage.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class SaveMessageTask extends BaseApiTask {
    /**
     * Attached to the params both before the call and in the final result.
     */
    private IYMailSaveMessageParam saveParam;

    public SaveMessageTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, IYMailSaveMessageParam param, String requestId) {
        super(context, account, callbacks, requestId);
        this.saveParam = param;
    }

    @Override
    protected RequestParams createParams() {
        // Before the call the params hold only the request.
        return buildParams(saveParam, null);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        ApiResponse<YMailApiResponseModel<? extends IYMailSaveMessageResult>> response = MailApis.saveMessage(context, saveParam, account, mailboxId);
        // The response model wraps the save result, which is unwrapped before building the result.
        IYMailSaveMessageResult saveResult = response.getModel().getResult();
        result = buildParams(saveParam, saveResult);
        return result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.SaveMessage;
    }
}
