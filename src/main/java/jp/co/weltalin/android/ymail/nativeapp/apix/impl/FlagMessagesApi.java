/*
 * Sends the FlagMessages mail call through MailApiRequest. The static builder pairs the call name
 * with an endpoint and adds a query built from one post-message parameter. buildRequestBody calls
 * it with the request's mailbox id and first parameter and keeps the URL. In JWS_V3 mode the
 * method is POST; in any other mode the base class chooses it. After the base session refresh the
 * request is converted by JwsModelConverter, and the reply is parsed as YMailFlagMessageResponse.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailFlagMessageResponse;
import protocol.ProtocolType;

public class FlagMessagesApi extends MailApiRequest<YMailPostMessageRequest, YMailFlagMessageResponse> {

    public FlagMessagesApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    public static ApiRequest buildFlagMessagesRequest(String apiEndpoint, IYMailPostMessageParam param) {
        // setQuery adds the encoded post-message parameter to the pair built from the call name
        // and endpoint.
        return ApiMapper.createRequestPair("FlagMessages", apiEndpoint)
                .setQuery(ApiMapper.buildPostMessageBody(param));
    }

    @Override
    protected void onSessionRefreshed(YMailPostMessageRequest request) throws YMailApiException {
        // The base refresh runs before the conversion, so the converter sees the request in the
        // state the base leaves it.
        super.onSessionRefreshed(request);
        JwsModelConverter.convertPostMessageRequest(context, request);
    }

    @Override
    protected String getMethod(YMailPostMessageRequest request) {
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailPostMessageRequest request) {
        // Only the first parameter of the request is encoded; the mailbox id fills the endpoint
        // slot.
        return buildFlagMessagesRequest(request.getMailBoxId(), request.getFirstParam()).getUrl();
    }

    @Override
    protected String getRequestName() {
        return "FlagMessages";
    }

    @Override
    protected Class<YMailFlagMessageResponse> getModelClass() {
        return YMailFlagMessageResponse.class;
    }
}
