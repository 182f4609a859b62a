/*
 * Sends the GetBlockedSenders call through MailApiRequest. It has no parameters: buildRequestBody
 * builds the pair from the request's mailbox id alone and returns its URL. In JWS_V3 mode the
 * method is GET; in any other mode the base class chooses it. The reply is parsed as
 * JWSBlockedSendersResponse.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import api.request.TokenProvider;
import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBlockedSendersResponse;
import protocol.ProtocolType;

public class GetBlockedSendersApi extends MailApiRequest<YMailVoidRequest, JWSBlockedSendersResponse> {

    public GetBlockedSendersApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    public static ApiRequest buildGetBlockedSendersRequest(String apiEndpoint) {
        // Only the call name and endpoint go in; this builder sets no query or message id.
        return ApiMapper.createRequestPair("GetBlockedSenders", apiEndpoint);
    }

    @Override
    protected String getMethod(YMailVoidRequest request) {
        // Only JWS_V3 forces GET; other modes, a null mode among them, keep the base method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "GET";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        // The mailbox id from the void request is the only value in the URL.
        return buildGetBlockedSendersRequest(request.getMailBoxId()).getUrl();
    }

    @Override
    protected String getRequestName() {
        return "GetBlockedSenders";
    }

    @Override
    protected Class<? extends JWSBlockedSendersResponse> getModelClass() {
        return JWSBlockedSendersResponse.class;
    }
}
