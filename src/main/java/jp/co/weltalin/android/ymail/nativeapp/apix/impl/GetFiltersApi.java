/*
 * Defines the GetFilters call, which sends a parameterless request and parses the mailbox's
 * message filters. JWS_V3 uses GET and the JWS filter response; other modes keep the base method
 * and use the cascade filter response. The URL comes from the static builder, with the request's
 * mailbox id as the crumb. In cascade mode an empty parameter object is supplied before the base
 * token step runs.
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
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class GetFiltersApi extends MailApiRequest<YMailVoidRequest, YMailApiResponseModel<? extends IYMailGetMessageFilterResult<? extends IApiMessageFilterModel<? extends IApiMessageFilterActionModel>>>> {

    public GetFiltersApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    /**
     * Returns a GetFilters descriptor built from the crumb alone; no query or body is attached.
     */
    public static ApiRequest newFiltersCall(String crumb) {
        return ApiMapper.createRequestPair("GetFilters", crumb);
    }

    @Override
    protected String getRequestName() {
        return "GetFilters";
    }

    @Override
    protected String getMethod(YMailVoidRequest request) {
        if (requestMode == ProtocolType.JWS_V3) {
            return "GET";
        }
        return super.getMethod(request);
    }

    @Override
    protected String buildRequestBody(YMailVoidRequest request) {
        // The request's mailbox id is passed as the crumb, and the descriptor's URL is returned.
        return newFiltersCall(request.getMailBoxId()).getUrl();
    }

    @Override
    protected Class<? extends YMailApiResponseModel<? extends IYMailGetMessageFilterResult<? extends IApiMessageFilterModel<? extends IApiMessageFilterActionModel>>>> getModelClass() {
        if (requestMode == ProtocolType.JWS_V3) {
            return JWSMessageFilterResponse.class;
        }
        return CascadeMessageFilterResponse.class;
    }

    @Override
    protected void attachCascadeToken(YMailVoidRequest request) {
        if (requestMode == ProtocolType.CASCADE) {
            // In cascade mode an empty Object becomes the first parameter only when none is set,
            // so an existing parameter is kept; other modes pass the request through unchanged.
            if (request.getFirstParam() == null) {
                request.setFirstParam(new Object());
            }
        }
        // The base token handling runs in every mode, after any placeholder parameter is in place.
        super.attachCascadeToken(request);
    }

}
