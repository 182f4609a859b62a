/*
 * Sends SetUserData with no body string and parses the reply as YMailVoidResponse; the method and
 * endpoint come from the base class. checkResponseModel first lets the base inspect the reply. It
 * then turns one error code, compared after stripYmwsPrefix, into a YMailApiException that carries
 * that code and the server's message. A session refresh ends the call with a YMailApiException
 * coded "AccountJediUser" once the base refresh has run.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import java.io.FileNotFoundException;

import api.request.TokenProvider;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.MailApiRequest;
import app.mail.apix.MailApis;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;
import protocol.ProtocolType;

public class SetUserDataApi extends MailApiRequest<YMailSetUserDataRequest, YMailVoidResponse> {

    public SetUserDataApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    @Override
    protected void checkResponseModel(YMailSetUserDataRequest request, YMailVoidResponse model, int statusCode, int currentRetry) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        // The base checks run first; if they throw, the custom check below is never reached.
        super.checkResponseModel(request, model, statusCode, currentRetry);

        YMailErrorModel errorModel = model.getError();
        // A reply with no error model passes without an exception.
        if (errorModel != null) {
            // The comparison uses the value returned by stripYmwsPrefix, not the raw code, so the
            // constant below has no such prefix.
            String errorCode = MailApis.stripYmwsPrefix(errorModel.getCode());
            // Only this one code is raised here. Any other error code falls through, and the base
            // check is left to have handled it.
            if ("Client.BlockedAddressLimitExceeded".equals(errorCode)) {
                throw new YMailApiException(
                        errorCode,
                        errorModel.getMessage());
            }
        }
    }

    @Override
    protected void onSessionRefreshed(YMailSetUserDataRequest request) throws YMailApiException {
        super.onSessionRefreshed(request);
        // Every session refresh ends this call: the base refresh runs, then the exception is
        // thrown.
        throw new YMailApiException("AccountJediUser", null);
    }

    @Override
    protected String buildRequestBody(YMailSetUserDataRequest request) {
        // A null body string leaves the body to the base's getBody, which this class does not
        // override.
        return null;
    }

    @Override
    public String getRequestName() {
        // Public here, while the other request classes keep getRequestName protected.
        return "SetUserData";
    }

    @Override
    protected Class<? extends YMailVoidResponse> getModelClass() {
        return YMailVoidResponse.class;
    }
}
