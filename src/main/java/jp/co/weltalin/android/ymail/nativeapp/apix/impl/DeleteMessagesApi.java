/*
 * Sends the DeleteMessages mail call through MailApiRequest, which runs the request and calls back
 * into the overrides here. The static builder pairs the call name with an endpoint and adds a
 * query built from one post-message parameter. buildRequestBody reuses that builder with the
 * request's mailbox id and first parameter, and keeps only the URL string. In JWS_V3 mode the HTTP
 * method is DELETE; in any other mode the base class chooses it. After a session refresh the
 * request goes to JwsModelConverter, and the reply is parsed as YMailVoidResponse.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import api.request.TokenProvider;
import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;
import protocol.ProtocolType;

public class DeleteMessagesApi extends MailApiRequest<YMailPostMessageRequest, YMailVoidResponse> {

    public DeleteMessagesApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    public static ApiRequest buildDeleteMessagesRequest(String apiEndpoint, IYMailPostMessageParam param) {
        // The endpoint argument fills the builder's apiEndpoint slot, and setQuery adds the
        // encoded parameter to the same ApiRequest, which is then returned.
        return ApiMapper.createRequestPair("DeleteMessages", apiEndpoint)
                .setQuery(ApiMapper.buildPostMessageBody(param));
    }

    @Override
    protected void onSessionRefreshed(YMailPostMessageRequest request) throws YMailApiException {
        // The base refresh runs first, so the conversion works on the request as the base refresh
        // leaves it.
        super.onSessionRefreshed(request);
        JwsModelConverter.convertPostMessageRequest(context, request);
    }

    @Override
    protected String getMethod(YMailPostMessageRequest request) {
        // Only JWS_V3 changes the method; other modes, including a null mode, fall through to the
        // base.
        if (requestMode == ProtocolType.JWS_V3) {
            return "DELETE";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailPostMessageRequest request) {
        // The mailbox id takes the apiEndpoint slot, and only the first parameter goes into the
        // query.
        return buildDeleteMessagesRequest(request.getMailBoxId(), request.getFirstParam()).getUrl();
    }

    @Override
    protected String getRequestName() {
        return "DeleteMessages";
    }

    @Override
    protected Class<YMailVoidResponse> getModelClass() {
        return YMailVoidResponse.class;
    }
}
