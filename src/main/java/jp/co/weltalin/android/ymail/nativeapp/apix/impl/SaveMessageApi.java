/*
 * Defines the SaveMessage call. prepareParams runs base preparation and then applies
 * JwsModelConverter's save-message conversion to the request. buildRequest extends the base
 * request context: under JWS_V3 it reads the body already placed in the context and, when
 * ApiMapper builds attachment parts from it, adds them under upload_content. JWS_V3 uses POST and
 * JWSSaveMessageResponse; other modes keep the base method and use CascadeSaveMessageResponse.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.List;

import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.RequestContext;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApiRequest;
import app.util.HttpUtils;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailSaveMessageResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeSaveMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSSaveMessageResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class SaveMessageApi extends MailApiRequest<YMailSaveMessageRequest, YMailApiResponseModel<? extends IYMailSaveMessageResult>> {

    public SaveMessageApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    public static ApiRequest newSaveMessageCall(String crumb) {
        return ApiMapper.createRequestPair("SaveMessage", crumb);
    }

    @Override
    protected String getRequestName() {
        return "SaveMessage";
    }

    @Override
    protected String getMethod(YMailSaveMessageRequest request) {
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        }
        return super.getMethod(request);
    }

    @Override
    protected void prepareParams(YMailSaveMessageRequest request) throws YMailApiException {
        super.prepareParams(request);

        // Conversion follows the base step, so it works on the prepared request.
        JwsModelConverter.convertSaveMessageRequest(context, request);
    }

    @Override
    protected RequestContext buildRequest(YMailSaveMessageRequest request) throws FileNotFoundException {
        // The base context is built first because the attachment step reads its body.
        RequestContext params = super.buildRequest(request);

        if (requestMode == ProtocolType.JWS_V3) {
            // HttpUtils.getBody extracts the body from the built context; ApiMapper then derives
            // the attachment parts from the context, the request and that body.
            Object body = HttpUtils.getBody(params);
            List<RequestContext> partContext = ApiMapper.buildAttachmentParts(context, request, body);
            // A null result adds nothing, so a save without attachment parts keeps the base
            // context unchanged; other modes never reach this step.
            if (partContext != null) {
                params.put("upload_content", partContext);
            }
        }

        return params;
    }

    @Override
    protected String buildRequestBody(YMailSaveMessageRequest request) {
        // The request's mailbox id is used as the crumb of the SaveMessage descriptor.
        return newSaveMessageCall(request.getMailBoxId()).getUrl();
    }

    @Override
    protected Class<? extends YMailApiResponseModel<? extends IYMailSaveMessageResult>> getModelClass() {
        if (requestMode == ProtocolType.JWS_V3) {
            return JWSSaveMessageResponse.class;
        }
        return CascadeSaveMessageResponse.class;
    }

}
