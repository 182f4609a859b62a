/*
 * Defines the PostBlockedSenders call, which is fixed to JWS_V3, always uses POST and parses
 * JWSBlockedSendersResponse. Before the base token step, the request model gets a relative link.
 * Its href is this call's URL built with secure mode on and the app id off, while buildRequestBody
 * returns the plain URL for the same mailbox id.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSBlockedSendersModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBlockedSendersResponse;

public class PostBlockedSendersApi extends MailApiRequest<JWSBlockedSendersModel, JWSBlockedSendersResponse> {

    public PostBlockedSendersApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider) {
        super(context, httpRequest, provider, ProtocolType.JWS_V3);
    }

    public static ApiRequest newBlockedSendersCall(String crumb) {
        return ApiMapper.createRequestPair("PostBlockedSenders", crumb);
    }

    @Override
    protected String getRequestName() {
        return "PostBlockedSenders";
    }

    @Override
    protected String getMethod(JWSBlockedSendersModel requestModel) {
        return "POST";
    }

    @Override
    protected void attachCascadeToken(JWSBlockedSendersModel requestModel) {
        // The constructor fixes JWS_V3, so this branch is taken unless requestMode is changed
        // afterwards.
        if (requestMode == ProtocolType.JWS_V3) {
            JWSLinkModel linkModel = new JWSLinkModel();
            linkModel.setType("RELATIVE");
            // The href and the request URL come from the same builder and crumb and differ only in
            // the secure and app-id settings applied here.
            linkModel.setHref(newBlockedSendersCall(requestModel.getMailBoxId()).setSecure(true).setAppIdEnabled(false).getUrl());
            requestModel.setLink(linkModel);
        }
        // The base step runs after the link is attached.
        super.attachCascadeToken(requestModel);
    }

    @Override
    protected String buildRequestBody(JWSBlockedSendersModel requestModel) {
        return newBlockedSendersCall(requestModel.getMailBoxId()).getUrl();
    }

    @Override
    protected Class<? extends JWSBlockedSendersResponse> getModelClass() {
        return JWSBlockedSendersResponse.class;
    }

}
