/*
 * Fetches the account's message filters through a batch call that each subclass builds in
 * fetchFilterBatch, then packs the filters and the server's maximum filter count into the task
 * result. perform takes the "GetFilters" entry from the batch, unwrapping it through a JWS
 * response when the auth mode is JWS_V3 and reading a cascade result directly otherwise. The same
 * filterParam is attached to the params before the call and to the result after it.
 */
package app.mail.tasks;

import android.content.Context;

import account.AccountModel;
import api.request.ApiResponse;
import app.request.RequestParams;
import protocol.ProtocolType;
import sync.listener.ActionListener;

import java.io.FileNotFoundException;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;

public abstract class AbstractMessageFilterTask extends BaseApiTask {
    protected IYMailPostMessageFilterParam filterParam;

    public AbstractMessageFilterTask(Context context, AccountModel account, Map<String, ActionListener> callbacks, IYMailPostMessageFilterParam param, String requestid) {
        super(context, account, callbacks, requestid);
        this.filterParam = param;
    }

    @Override
    protected RequestParams createParams() {
        // Before the call the params hold only the request, with no filter list yet.
        return buildParams(filterParam, null);
    }

    /**
     * Subclasses send the batch; perform requires it to carry a "GetFilters" entry.
     */
    protected abstract ApiResponse<YMailBatchResponse> fetchFilterBatch() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException;

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        YMailBatchResponse batchResponse = fetchFilterBatch().getModel();
        IYMailGetMessageFilterResult filterResult;
        // Under JWS_V3 the filter result sits one level deeper, hence the extra getResult(); the
        // cascade type is itself the result.
        if (createAuthMode() == ProtocolType.JWS_V3) {
            filterResult = batchResponse.getTypedResult("GetFilters", JWSMessageFilterResponse.class).getResult();
        } else {
            filterResult = batchResponse.getTypedResult("GetFilters", CascadeMessageFilterResponse.CascadeMessageFilterResult.class);
        }

        result = buildParams(filterParam, filterResult.getFilters());
        // Put after buildParams so the count sits beside the filter list under its own key.
        result.put("count_info", filterResult.getMaxFilterCount());
        return result;
    }
}
