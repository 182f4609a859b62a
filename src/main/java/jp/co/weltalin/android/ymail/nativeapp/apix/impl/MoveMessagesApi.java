/*
 * Defines the MoveMessages call, which sends a message-move parameter taken from the request.
 * prepareParams lets JwsModelConverter rewrite the request after base preparation.
 * buildRequestBody turns the request's mailbox id and first parameter into a URL through the
 * static builder. Under JWS_V3 the method is POST and no response class is given; other modes keep
 * the base method and parse a YMailMoveMessageResponse.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailMoveMessageResponse;

public class MoveMessagesApi extends MailApiRequest<YMailPostMessageRequest, YMailMoveMessageResponse> {

    public MoveMessagesApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    public static ApiRequest newMoveMessagesCall(String crumb, IYMailPostMessageParam param) {
        // The parameter is turned into a query by ApiMapper.buildPostMessageBody and set on the
        // MoveMessages descriptor for the crumb.
        return ApiMapper.createRequestPair("MoveMessages", crumb).setQuery(ApiMapper.buildPostMessageBody(param));
    }

    @Override
    protected String getRequestName() {
        return "MoveMessages";
    }

    @Override
    protected String getMethod(YMailPostMessageRequest request) {
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        }
        return super.getMethod(request);
    }

    @Override
    protected void prepareParams(YMailPostMessageRequest request) throws YMailApiException {
        super.prepareParams(request);

        // Runs after base preparation, so the converter works on whatever the base set up.
        JwsModelConverter.convertPostMessageRequest(context, request);
    }

    @Override
    protected String buildRequestBody(YMailPostMessageRequest request) {
        // Both the crumb and the query come from the request, so they reflect any conversion made
        // in prepareParams.
        return newMoveMessagesCall(request.getMailBoxId(), request.getFirstParam()).getUrl();
    }

    @Override
    protected Class<YMailMoveMessageResponse> getModelClass() {
        if (requestMode == ProtocolType.JWS_V3) {
            // Under JWS_V3 no response model class is supplied.
            return null;
        }
        return YMailMoveMessageResponse.class;
    }

}
