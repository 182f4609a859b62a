/*
 * Reads the account's message filters from the server and returns them with the filter limit.
 * perform() makes one MailApis.getMessageFilters call. It puts the filter list in the response
 * slot and the maximum filter count under count_info. Through the buildParams override, every
 * parameter set, including start and failure params, carries the super_easy_filter flag.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import sync.listener.ActionListener;

public class GetMessageFilterTask extends BaseApiTask {
    /**
     * Only passed on to listeners; it does not change the API call.
     */
    private final boolean superEasyFilter;

    public GetMessageFilterTask(Context context, AccountModel account, Map<String, ActionListener> listeners, String mailboxId, boolean superEasyFilter) {
        super(context, account, listeners, mailboxId);
        this.superEasyFilter = superEasyFilter;
    }

    @Override
    protected RequestParams buildParams(Object request, Object response) {
        RequestParams params = super.buildParams(request, response);
        params.put("super_easy_filter", this.superEasyFilter);
        return params;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.GetMessageFilter;
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // The cast expects a filter result; any other result type throws ClassCastException, which
        // shouldRun records as a failure.
        IYMailGetMessageFilterResult result = (IYMailGetMessageFilterResult) ((YMailApiResponseModel) MailApis.getMessageFilters(this.context, this.account, this.mailboxId).getModel()).getResult();
        this.result = buildParams(null, result.getFilters());
        this.result.put("count_info", result.getMaxFilterCount());
        return this.result;
    }
}
