/*
 * Defines a request named ReviveMailbox that sends no body and expects a YMailVoidResponse. Its
 * endpoint and its request-body string are the same fixed URL, and no request field affects
 * either; the HTTP method is left to the base class.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

public class ReviveTelsaTro extends MailApiRequest<YMailVoidRequest, YMailVoidResponse> {

    public ReviveTelsaTro(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    @Override
    protected String getRequestName() {
        return "ReviveMailbox";
    }

    @Override
    protected String getEndpointUrl(YMailVoidRequest request) {
        // Same fixed string as buildRequestBody; change both together to keep them aligned.
        return "https://api.example/ws/mail/v2.0/gw/revivemailbox?ymappid=YOUR_APP_ID";
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        return "https://api.example/ws/mail/v2.0/gw/revivemailbox?ymappid=YOUR_APP_ID";
    }

    @Override
    protected Object getBody(YMailVoidRequest request) {
        // The body is null for every request, so nothing from the void request is serialised.
        return null;
    }

    @Override
    protected Class<? extends YMailVoidResponse> getModelClass() {
        return YMailVoidResponse.class;
    }

}
