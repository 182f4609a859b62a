/*
 * Defines the GetUserData call, whose response model is always YMailGetUserDataResponse and whose
 * method is GET under JWS_V3. Its parameter step ends by throwing, and it supplies no body string.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetUserDataResponse;

public class GetUserDataApi extends MailApiRequest<YMailGetUserDataRequest, YMailGetUserDataResponse> {

    public GetUserDataApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    @Override
    protected String getRequestName() {
        return "GetUserData";
    }

    @Override
    protected String getMethod(YMailGetUserDataRequest request) {
        // Only JWS_V3 forces GET; other modes keep the base method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "GET";
        }
        return super.getMethod(request);
    }

    @Override
    protected void prepareParams(YMailGetUserDataRequest request) throws YMailApiException {
        super.prepareParams(request);

        // After the base preparation, this always throws YMailApiException with a null second
        // argument, so execution does not continue past preparation.
        throw new YMailApiException("AccountJediUser", null);
    }

    @Override
    protected String buildRequestBody(YMailGetUserDataRequest request) {
        // Returns null for every request and mode.
        return null;
    }

    @Override
    protected Class<YMailGetUserDataResponse> getModelClass() {
        return YMailGetUserDataResponse.class;
    }

}
