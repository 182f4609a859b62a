/*
 * Sends the GetMailBoxes call, always in JWS_V3 mode, since the constructor takes no mode and
 * passes JWS_V3 to the base. The builder passes null as the endpoint, so the URL does not depend
 * on the request, and the method is always GET. renewJwsSession is overridden with an empty body,
 * so the base's session renewal step does nothing for this request. The reply is parsed as
 * YMailGetMailBoxesResponse.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetMailBoxesResponse;
import protocol.ProtocolType;

public class GetMailBoxesApi extends MailApiRequest<YMailVoidRequest, YMailGetMailBoxesResponse> {

    public GetMailBoxesApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider) {
        // The mode is fixed here, so checks of requestMode in the base always see JWS_V3 for this
        // class.
        super(context, httpRequest, tokenProvider, ProtocolType.JWS_V3);
    }

    public static ApiRequest buildGetMailBoxesRequest() {
        // A null endpoint means no account or mailbox id goes into this call's URL.
        return ApiMapper.createRequestPair("GetMailBoxes", null);
    }

    @Override
    protected String getMethod(YMailVoidRequest request) {
        return "GET";
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        // The request argument is ignored; every call builds the same URL.
        return buildGetMailBoxesRequest().getUrl();
    }

    @Override
    protected void renewJwsSession(YMailVoidRequest request) {
        // Session renewal is skipped for this request
    }

    @Override
    protected String getRequestName() {
        return "GetMailBoxes";
    }

    @Override
    protected Class<? extends YMailGetMailBoxesResponse> getModelClass() {
        return YMailGetMailBoxesResponse.class;
    }
}
