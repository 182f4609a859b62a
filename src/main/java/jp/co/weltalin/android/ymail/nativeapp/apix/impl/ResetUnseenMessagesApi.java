/*
 * Defines the ResetUnseenMessages call. Under JWS_V3 it uses PUT and parses
 * JWSResetUnseenMessageResponse; in other modes it keeps the base method and supplies no model
 * class. The URL is built from the mailbox id through the static builder, and the body is always
 * built from an empty parameter.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSResetUnseenMessageResponse;

public class ResetUnseenMessagesApi extends MailApiRequest<YMailVoidRequest, JWSResetUnseenMessageResponse> {

    public ResetUnseenMessagesApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    public static ApiRequest newResetCall(String crumb) {
        return ApiMapper.createRequestPair("ResetUnseenMessages", crumb);
    }

    @Override
    protected String getRequestName() {
        return "ResetUnseenMessages";
    }

    @Override
    protected String getMethod(YMailVoidRequest request) {
        if (requestMode == ProtocolType.JWS_V3) {
            // Only JWS_V3 forces PUT; other modes keep the base method.
            return "PUT";
        }
        return super.getMethod(request);
    }

    @Override
    protected Object getBody(YMailVoidRequest request) {
        // always send an empty object as the body
        request.setFirstParam(new Object());
        // Because the parameter is overwritten first, any earlier first parameter is discarded and
        // the base builds the body from the empty object.
        return super.getBody(request);
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        return newResetCall(request.getMailBoxId()).getUrl();
    }

    @Override
    protected Class<? extends JWSResetUnseenMessageResponse> getModelClass() {
        if (requestMode == ProtocolType.JWS_V3) {
            return JWSResetUnseenMessageResponse.class;
        }
        // Non-JWS_V3 modes get null, so no response model class is supplied.
        return null;
    }

}
