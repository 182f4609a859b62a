/*
 * Registers the given collaborations for the current mailbox, then marks the matching local
 * entries as PROCESSING and returns params holding the mailbox id and the void response. The API
 * call comes first, so local status changes only after it returns without throwing.
 */
package app.mail.tasks;

import android.content.Context;
import android.text.TextUtils;

import account.AccountModel;
import api.request.ApiResponse;
import app.account5.AccountInfo;
import app.account6.MailAccount2;
import app.folder.ResultStatus;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

public class RegisterCollaborationsTask extends BaseApiTask {
    /**
     * May be null, in which case the request still goes out but no local entry is touched.
     */
    private final AccountInfo collaborationList;

    public RegisterCollaborationsTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, String requestId, AccountInfo collaborations) {
        super(context, account, callbacks, requestId);
        collaborationList = collaborations;
    }

    /**
     * Skips null entries and entries with an empty sender name. Any exception, including a null
     * attachment list, ends the loop quietly: entries after the failing one keep their old status
     * and perform still returns the API result.
     */
    private void markItemsProcessing() {
        if (collaborationList == null) {
            return;
        }

        List<MailAccount2> targets = collaborationList.getAttachments();
        try {
            for (MailAccount2 entry : targets) {
                if (entry == null || TextUtils.isEmpty(entry.getSenderName())) {
                    continue;
                }

                entry.setFolder(ResultStatus.PROCESSING);
                YMailDataManager.updateCollaborationStatus(context, account, entry);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        ApiResponse<YMailVoidResponse> response = MailApis.registerCollaborations(context, account, mailboxId, collaborationList);
        markItemsProcessing();
        result = buildParams(mailboxId, response.getModel());
        return result;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.RegisterCollaborations;
    }
}
