/*
 * Adds a message filter on the server by supplying MailApis.addMessageFilter as the
 * fetchFilterBatch hook of AbstractMessageFilterTask, passing the stored filter parameters and
 * mailbox id. It also adds the super-easy flag given at construction to every parameter set it
 * builds, so listeners receive that flag.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import api.request.ApiResponse;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import sync.listener.ActionListener;

public class AddMessageFilterTask extends AbstractMessageFilterTask {
    /**
     * Fixed at construction and copied into each RequestParams this task builds, under the key
     * super_easy_filter.
     */
    private final boolean superEasyFilter;

    public AddMessageFilterTask(Context context, AccountModel account, Map<String, ActionListener> listeners, IYMailPostMessageFilterParam filterParam, String mailboxId, boolean superEasyFilter) {
        super(context, account, listeners, filterParam, mailboxId);
        this.superEasyFilter = superEasyFilter;
    }

    @Override
    protected ApiResponse<YMailBatchResponse> fetchFilterBatch() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        return MailApis.addMessageFilter(this.context, this.filterParam, this.account, this.mailboxId);
    }

    @Override
    protected RequestParams buildParams(Object request, Object response) {
        RequestParams params = super.buildParams(request, response);
        // BaseApiTask.createParams and createFailureParams both go through buildParams, so the
        // start and failure parameters carry this flag too.
        params.put("super_easy_filter", this.superEasyFilter);
        return params;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.AddMessageFilter;
    }
}
