/*
 * Defines the RegisterCollaborations call. The URL is built from the request's mailbox id through
 * the static builder, and the response is always YMailVoidResponse. No method choice is
 * overridden, so the base class decides the HTTP method in every protocol mode.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostRegisterCollaborationsRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

public class RegisterCollaborationsApi extends MailApiRequest<YMailPostRegisterCollaborationsRequest, YMailVoidResponse> {

    public RegisterCollaborationsApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    public static ApiRequest newRegisterCall(String crumb) {
        // Only the call name and the crumb go into the descriptor; the registration data does not.
        return ApiMapper.createRequestPair("RegisterCollaborations", crumb);
    }

    @Override
    protected String getRequestName() {
        return "RegisterCollaborations";
    }

    @Override
    protected String buildRequestBody(YMailPostRegisterCollaborationsRequest request) {
        // The request's mailbox id serves as the crumb.
        return newRegisterCall(request.getMailBoxId()).getUrl();
    }

    @Override
    protected Class<? extends YMailVoidResponse> getModelClass() {
        return YMailVoidResponse.class;
    }

}
