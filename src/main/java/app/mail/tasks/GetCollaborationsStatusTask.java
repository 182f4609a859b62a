/*
 * Loads a message's collaboration status from the server, saves it locally and returns it with the
 * stored message. perform() takes the message id from option, which must be set through setOption
 * before the task runs. It calls MailApis.getCollaborationsStatus and saves any extracted
 * CollaborationsModel through YMailDataManager. It then reads the message back so it can be
 * returned to listeners.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import api.request.ApiResponse;
import app.calendar.CollaborationHelper;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CollaborationsModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.GetCollaborationsStatusResponse;
import sync.listener.ActionListener;

public class GetCollaborationsStatusTask extends BaseApiTask {
    public GetCollaborationsStatusTask(Context context, AccountModel account, Map<String, ActionListener> listeners, String mailboxId) {
        super(context, account, listeners, mailboxId);
    }

    private void saveCollaborations(ApiResponse<GetCollaborationsStatusResponse> response, String mid) {
        CollaborationsModel model = CollaborationHelper.extractCollaborationsModel(response);
        // Nothing is saved when no model can be extracted; perform still builds its result.
        if (model == null) {
            return;
        }
        YMailDataManager.saveCollaborationInfo(this.context, this.account, mid, model);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        String mid = null;
        if ((this.option instanceof String)) {
            mid = (String) this.option;
        }
        // A missing, non-String or empty option ends the task with IllegalStateException, which
        // shouldRun records as a failure.
        if ((mid == null) || (mid.isEmpty())) {
            throw new IllegalStateException();
        }
        ApiResponse<GetCollaborationsStatusResponse> response = MailApis.getCollaborationsStatus(this.context, this.account, mid, this.mailboxId);
        saveCollaborations(response, mid);
        // The request slot holds the mailbox id, and the response slot holds the raw response
        // model.
        this.result = buildParams(this.mailboxId, ((GetCollaborationsStatusResponse) response.getModel()));
        // Read after the save, so the lookup comes after the write.
        this.result.put("loaded_message_detail", YMailDataManager.getMessage(this.context, this.account, mid));
        return this.result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.GetCollaborationsStatus;
    }
}
