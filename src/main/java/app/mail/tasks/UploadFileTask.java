/*
 * Uploads a file through MailApis.uploadFile and builds the inherited result from the request and
 * the response model. perform retries once, only when the YMailApiException code is
 * "uploadInternalError". Before that retry it asks AccountTokenHelper for a fresh token when an
 * account is set. Other codes are rethrown, and a failure of the retry propagates unchanged.
 */
package app.mail.tasks;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.Map;

import account.AccountModel;
import api.request.ApiResponse;
import app.request.RequestParams;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailUploadFileRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailUploadFileResponse;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import sync.listener.ActionListener;
import app.mail.apix.MailApis;

public class UploadFileTask extends BaseApiTask {

    /**
     * The same request object is sent on both attempts.
     */
    private final YMailUploadFileRequest uploadRequest;

    public UploadFileTask(Context context, AccountModel account, Map<String, ActionListener> listeners,
                          YMailUploadFileRequest value, String boxKey) {
        super(context, account, listeners, boxKey);

        uploadRequest = value;
    }

    private void upload() throws FileNotFoundException, YMailApiException,
        YMailBatchException, YMailRefreshTokenException {

        ApiResponse<YMailUploadFileResponse> resp = MailApis.uploadFile(context, uploadRequest, account, mailboxId);
        //build response
        result = buildParams(uploadRequest, resp.getModel());
    }

    @Override
    protected RequestParams createParams() {
        return buildParams(uploadRequest, null);
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, YMailApiException,
        YMailBatchException, YMailRefreshTokenException {
        try {
            upload();
            return result;
        } catch (YMailApiException e1) {
            // 以下の場合だけリトライ

            if (!"uploadInternalError".equals(e1.getCode())) {
                throw e1;
            }

            if (account != null) {
                // The token is refreshed before the second upload; with no account the upload is
                // simply repeated.
                AccountTokenHelper.from(context).getFreshToken(account, false);
            }

            // リトライ
            upload();
            return result;
        }
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.UploadAttachment;
    }
}
