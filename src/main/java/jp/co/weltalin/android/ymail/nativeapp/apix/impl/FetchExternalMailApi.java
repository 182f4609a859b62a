/*
 * Sends the FetchExternalMail call through MailApiRequest. The builder takes only an endpoint and
 * sets no query; buildRequestBody calls it with the request's mailbox id and returns the URL. In
 * JWS_V3 mode the call is a POST and the reply is parsed as JWSFetchExternalResponse. In any other
 * mode the base class chooses the method and the reply is parsed as CascadeFetchExternalResult.
 * Both reply types fit the wildcard return type of getModelClass, which requires a
 * YMailApiResponseModel of some IYMailFetchExternalMailResult.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import api.request.TokenProvider;
import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.CascadeFetchExternalResult;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailFetchExternalMailResult;
import jp.co.weltalin.android.ymail.nativeapp.model.JWSFetchExternalResponse;
import protocol.ProtocolType;

public class FetchExternalMailApi extends MailApiRequest<YMailFetchExternalRequest, YMailApiResponseModel<? extends IYMailFetchExternalMailResult>> {

    public FetchExternalMailApi(Context context,
                                HttpRequest<HttpResponse> httpRequest,
                                TokenProvider tokenProvider,
                                ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    public static ApiRequest buildFetchExternalMailRequest(String apiEndpoint) {
        // No setQuery call here, unlike the builders that take a message parameter, so only the
        // call name and endpoint go into the pair.
        return ApiMapper.createRequestPair("FetchExternalMail", apiEndpoint);
    }

    @Override
    protected String getMethod(YMailFetchExternalRequest request) {
        // JWS_V3 forces POST; every other mode keeps the base method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailFetchExternalRequest request) {
        // The mailbox id is the only part of the request that goes into the URL.
        return buildFetchExternalMailRequest(request.getMailBoxId()).getUrl();
    }

    @Override
    protected void attachCascadeToken(YMailFetchExternalRequest request) {
        // Every mode defers to the base, which names the CASCADE call (getRequestName).
        super.attachCascadeToken(request);
    }

    @Override
    protected String getRequestName() {
        return "FetchExternalMail";
    }

    @Override
    protected Class<? extends YMailApiResponseModel<? extends IYMailFetchExternalMailResult>> getModelClass() {
        // The mode picks the parse target. JWS_V3 gives JWSFetchExternalResponse, and any other
        // value, null included, gives CascadeFetchExternalResult.
        if (requestMode == ProtocolType.JWS_V3) {
            return JWSFetchExternalResponse.class;
        } else {
            return CascadeFetchExternalResult.class;
        }
    }
}
