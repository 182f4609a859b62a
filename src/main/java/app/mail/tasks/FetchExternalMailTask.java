/*
 * Fetches mail from external accounts and refreshes the message list in the same run.
 * createBatchCall, the hook AbstractMessageListTask calls, first issues a separate fetch call when
 * the account uses JWS_V3. It then requests the message-list batch with the fetch request
 * attached. Under CASCADE the fetch outcome is read from the batch entry named FetchExternalMail
 * instead. Whichever result is found is stored in this.result under fetch_external_result.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import account.AccountModel;
import app.account6.FolderModel;
import api.request.ApiResponse;
import app.mail.apix.MailApis;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailFetchExternalMailResult;
import protocol.ProtocolType;
import sync.listener.ActionListener;

public class FetchExternalMailTask extends AbstractMessageListTask {
    private YMailFetchExternalRequest request;

    public FetchExternalMailTask(Context context, AccountModel account, Map<String, ActionListener> listeners, YMailGetMessageListRequest.YMailGetMessageListParam listParam, YMailFetchExternalRequest request, String mailboxId) {
        super(context, account, listeners, listParam, mailboxId);
        this.request = request;
    }

    @Override
    protected void applyMessageData(List<String> list, Map<String, FolderModel> map) {
    }

    @Override
    protected ApiResponse<YMailBatchResponse> createBatchCall() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        IYMailFetchExternalMailResult fetchResult = null;
        ProtocolType mode = createAuthMode();
        // A null request skips the separate fetch and leaves only the batch call.
        if (this.request != null && mode == ProtocolType.JWS_V3) {
            fetchResult = (IYMailFetchExternalMailResult) ((YMailApiResponseModel) MailApis.fetchExternalMail(this.context, this.request, this.account).getModel()).getResult();
        }
        ApiResponse<YMailBatchResponse> batchResponse = MailApis.getMessageListBatch(this.context, this.listParam, this.request, null, this.account, this.mailboxId);
        YMailApiResponseModel responseModel = batchResponse.getModel().getTypedResult("FetchExternalMail", YMailApiResponseModel.class);
        // The params are rebuilt with a null request and response, whereas createParams passes the
        // fetch request.
        this.result = buildParams(null, null);
        if (mode == ProtocolType.CASCADE && responseModel != null) {
            Object cascadeResult = responseModel.getResult();
            // The instanceof check skips a batch entry that holds a different result type.
            if ((cascadeResult instanceof IYMailFetchExternalMailResult)) {
                fetchResult = ((IYMailFetchExternalMailResult) cascadeResult);
            }
        }
        // When neither source gives a result, for example under JWS_V3 with a null request, the
        // key is simply absent.
        if (fetchResult != null) {
            this.result.put("fetch_external_result", fetchResult.getFetchResults());
        }
        return batchResponse;
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.FetchExternalMail;
    }

    @Override
    protected RequestParams createParams() {
        // Start and failure params carry the fetch request.
        return buildParams(this.request, null);
    }
}
