/*
 * Asks for the status of one collaboration, whose id is given at construction. buildRequestBody
 * builds the pair from the request's mailbox id, sets the collaboration id as its message id and
 * returns the URL. getBody replaces the request's first parameter before the base builds the body,
 * so whatever the caller put there is not sent. In JWS_V3 mode the method is GET and the reply is
 * parsed as GetCollaborationsStatusResponse.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.GetCollaborationsStatusResponse;
import protocol.ProtocolType;

public class GetCollaborationsStatusApi extends MailApiRequest<YMailVoidRequest, GetCollaborationsStatusResponse> {

    /**
     * Set only in the constructor, so each instance always asks about the same collaboration.
     */
    private String collaborationId;

    public GetCollaborationsStatusApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            String collaborationId,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
        this.collaborationId = collaborationId;
    }

    public static ApiRequest buildGetCollaborationsStatusRequest(String apiEndpoint, String collaborationId) {
        // The collaboration id goes in through setMessageId, the same slot SendMessage uses for
        // its message id.
        return ApiMapper.createRequestPair("GetCollaborationsStatus", apiEndpoint)
                .setMessageId(collaborationId);
    }

    @Override
    protected String getMethod(YMailVoidRequest request) {
        // JWS_V3 gives GET; other modes keep the base method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "GET";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        return buildGetCollaborationsStatusRequest(request.getMailBoxId(), collaborationId).getUrl();
    }

    @Override
    protected Object getBody(YMailVoidRequest request) {
        // Replace the parameter with an empty object before building the body
        request.setFirstParam(new Object());
        return super.getBody(request);
    }

    @Override
    protected String getRequestName() {
        return "GetCollaborationsStatus";
    }

    @Override
    protected Class<? extends GetCollaborationsStatusResponse> getModelClass() {
        if (requestMode == ProtocolType.JWS_V3) {
            return GetCollaborationsStatusResponse.class;
        } else {
            return null;
        }
    }
}
