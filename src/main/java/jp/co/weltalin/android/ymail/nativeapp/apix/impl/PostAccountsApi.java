/*
 * Defines the PostAccounts call, which is fixed to JWS_V3 and always uses POST. buildRequestBody
 * moves the account model's id out of the model and into the call descriptor. It caches the first
 * non-empty id in the instance, so later builds on the same object still have it after the id has
 * been cleared. checkResponseModel skips the base response check for collaboration-setting
 * accounts during early retries.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;

import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.CollaborationsSettingRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostAccountRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

public class PostAccountsApi extends MailApiRequest<YMailPostAccountRequest, YMailVoidResponse> {

    /**
     * Holds the id from the first build that had one; it lives as long as this instance and is
     * shared by every request built through it.
     */
    private String cachedToken = null;

    public PostAccountsApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider) {
        super(context, httpRequest, provider, ProtocolType.JWS_V3);
    }

    public static ApiRequest newPostAccountsCall(String crumb, String token) {
        // The token is set as the descriptor body for the crumb.
        return ApiMapper.createRequestPair("PostAccounts", crumb).setBody(token);
    }

    @Override
    protected String getRequestName() {
        return "PostAccounts";
    }

    @Override
    protected String getMethod(YMailPostAccountRequest request) {
        return "POST";
    }

    @Override
    protected void checkResponseModel(YMailPostAccountRequest request, YMailVoidResponse response, int statusCode, int retryCount) throws FileNotFoundException, YMailApiException, YMailBatchException,
            YMailExpireAccessTokenException, YMailRefreshTokenException {
        Object account = request.getAccount();
        // For a CollaborationsSettingRequest account, retry counts 0, 1 and 2 return without any
        // check; from 3 on, and for every other account, the base check runs and may throw.
        if (account instanceof CollaborationsSettingRequest) {
            if (retryCount < 3) {
                return;
            }
        }
        super.checkResponseModel(request, response, statusCode, retryCount);
    }

    @Override
    protected String buildRequestBody(YMailPostAccountRequest request) {
        String token = request.getAccountModel().getId();

        // keep the first id seen; it is sent in the URL
        if (TextUtils.isEmpty(cachedToken)) {
            // Example: the first build reads id A, caches it and then clears the id; a retry reads
            // null, the cache stays A, and the URL still carries A.
            cachedToken = token;
        }
        // The id is cleared on the account model itself, so a second build on the same request
        // finds null and relies on the cache.
        request.getAccountModel().setId(null);

        return newPostAccountsCall(request.getMailBoxId(), cachedToken).getUrl();
    }

    @Override
    protected Class<? extends YMailVoidResponse> getModelClass() {
        return YMailVoidResponse.class;
    }

}
