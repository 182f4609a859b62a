/*
 * Sends one mail message through MailApis.sendMessage and stores the request params built from the
 * send parameter and the batch response in the inherited result field. perform makes one attempt.
 * On a YMailApiException it passes the error to handleApiError, converts the parameter to its JWS
 * form and sends once more. reportFailure handles YMailBatchException on its own: it logs every
 * JWS batch error as a "send_message_error" event. It then notifies listeners itself only when the
 * "SendMessage" entry is a save-message response, and otherwise defers to the base class.
 */
package app.mail.tasks;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.Map;

import app.account6.FolderModel;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import account.AccountModel;
import api.request.ApiResponse;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSendMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBatchErrorResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSSaveMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import sync.listener.ActionListener;

public class SendMessageTask extends BaseApiTask {

    /**
     * Not final because perform replaces it with the JWS-converted parameter before the retry, so
     * the second send and its buildParams call both use the converted value.
     */
    private IYMailSendMessageParam sendParam;
    private final FolderModel options;
    private final String folderId, messageKey;

    /**
     * mailboxId goes to the base class; system, sourceMailboxId and attachmentHolderKey are kept
     * unchanged and passed to every send attempt.
     */
    public SendMessageTask(Context context, AccountModel account, Map<String, ActionListener> listeners,
                           IYMailSendMessageParam param, String mailboxId, FolderModel system,
                           String sourceMailboxId, String attachmentHolderKey) {
        super(context, account, listeners, mailboxId);
        sendParam = param;
        options = system;
        folderId = sourceMailboxId;
        messageKey = attachmentHolderKey;
    }

    /**
     * Both attempts run through this method, so result always reflects whichever sendParam was
     * current when the call returned.
     */
    private void sendMessage() throws FileNotFoundException, YMailApiException,
        YMailBatchException, YMailRefreshTokenException {
        ApiResponse<YMailBatchResponse> resp = MailApis.sendMessage(context, sendParam, account,
                mailboxId, options, folderId, messageKey);

        //build response
        result = buildParams(sendParam, resp);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException,
       YMailBatchException, YMailRefreshTokenException {
        try {
            sendMessage();
            return result;
        } catch (YMailApiException e1) {
            handleApiError(e1);

            //retry with JWS param
            sendParam = JwsModelConverter.toJwsSendMessageParam(context, account.getAccountName(), (YMailSendMessageRequest.CascadeSendMessageParam) sendParam);
            // There is only one retry; a second YMailApiException is not caught here and
            // propagates out of perform.
            sendMessage();
            return result;
        }
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.SendMessage;
    }

    @Override
    protected void reportFailure() {
        // Errors other than batch errors get only the default reporting.
        if (!(error instanceof YMailBatchException)) {
            super.reportFailure();
            return;
        }

        Map<String, Object> errors = ((YMailBatchException) error).getResponse();
        if (errors != null) {
            // Each JWSBatchErrorResponse entry in the map is logged, so one failure can produce
            // several events; other entry types are ignored.
            for (Object response : errors.values()) {
                if (response instanceof JWSBatchErrorResponse) {
                    YMailErrorModel errorModel = ((JWSBatchErrorResponse) response).getError();

                    if (errorModel == null) {
                        continue;
                    }

                    // An empty or null message or code is logged as "UNKNOWN", so an error with
                    // code "E1" and no message logs code "E1" with message "UNKNOWN".
                    String message = TextUtils.isEmpty(errorModel.getMessage()) ? "UNKNOWN" : errorModel.getMessage();
                    String code = TextUtils.isEmpty(errorModel.getCode()) ? "UNKNOWN" : errorModel.getCode();

                    Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.ApiTask.INSTANCE, "send_message_error", code, message, null, false);
                }
            }

            // When this holds, listeners get failureResult through notifyError and
            // super.reportFailure is skipped; a null map or any other entry falls through to the
            // default reporting.
            if (errors.get("SendMessage") instanceof JWSSaveMessageResponse) {
                notifyError(failureResult, error, getOperation());
                return;
            }
        }

        super.reportFailure();
    }
}
