/*
 * Defines the GetDisplayMessage call on the shared mail request base. The protocol mode in
 * requestMode picks the HTTP method, the response model and how the request is serialised: under
 * JWS_V3 it posts and parses into the JWS v2 detail model, and otherwise it keeps the base method
 * and parses the cascade model. Before sending, prepareParams rewrites the first parameter's
 * message ids and folder id. The Gson built for non-cascade modes always keeps the parameter and
 * API-name fields. On the first two retries a JSON parse failure only causes a pause; after that
 * it is rethrown.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.apix.json.ApiFieldExclusionStrategy;
import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import protocol.ProtocolType;
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.CascadeMessageDetailResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JwsV2MessageDetailResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class GetDisplayMessageApi extends MailApiRequest<YMailGetMessageDetailRequest, YMailApiResponseModel<? extends IYMailGetMessageDetailResult>> {

    public GetDisplayMessageApi(Context context, HttpRequest<HttpResponse> httpRequest, TokenProvider provider, ProtocolType protocolType) {
        super(context, httpRequest, provider, protocolType);
    }

    /**
     * Builds a standalone GetDisplayMessage descriptor for the crumb and attaches the message id;
     * no instance state is read.
     */
    public static ApiRequest newDisplayMessageCall(String crumb, String messageId) {
        return ApiMapper.createRequestPair("GetDisplayMessage", crumb).setMessageId(messageId);
    }

    @Override
    protected String getRequestName() {
        return "GetDisplayMessage";
    }

    @Override
    protected String getMethod(YMailGetMessageDetailRequest request) {
        // Only JWS_V3 forces POST; every other mode takes the method the base class picks.
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        }
        return super.getMethod(request);
    }

    @Override
    protected void handleParseError(JsonSyntaxException e, int retry) {
        // The retry counter decides the outcome: for 0 or 1 the thread sleeps five seconds and the
        // method returns normally, so the caller can go on; at 2 or above the original parse
        // exception propagates.
        if (retry > 1) {
            throw e;
        }
        // SystemClock.sleep blocks the calling thread and defers interrupts instead of throwing,
        // so this path must not run on the main thread.
        SystemClock.sleep(5000L);
    }

    @Override
    protected void prepareParams(YMailGetMessageDetailRequest request) throws YMailApiException {
        // Base preparation runs first, so the changes below work on the already prepared first
        // parameter.
        super.prepareParams(request);

        YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = request.getFirstParam();
        // Replaces the mids with the normalizeFolderIds result for the current message id list.
        param.setMids(normalizeFolderIds(param.getMidList()));
        // Stores the encoded folder id that JwsModelConverter.getOldFolderId derives from the
        // context, the account name and the current fid; a request without an account throws
        // NullPointerException here.
        param.setEncodedFid(JwsModelConverter.getOldFolderId(context, request.getAccount().getAccountName(), param.getFid()));
    }

    @Override
    protected String buildRequestBody(YMailGetMessageDetailRequest request) {
        // Returns one fixed URL for every request; no field of the request is used.
        return "https://api.example/ws/mail/v2.0/gw/jsonrpc?ymappid=YOUR_APP_ID&m=GetDisplayMessage&u=Jedi";
    }

    @Override
    protected Class<? extends YMailApiResponseModel<? extends IYMailGetMessageDetailResult>> getModelClass() {
        // JWS_V3 responses map to the JWS v2 detail model; all other modes use the cascade detail
        // model.
        if (requestMode == ProtocolType.JWS_V3) {
            return JwsV2MessageDetailResponse.class;
        }
        return CascadeMessageDetailResponse.class;
    }

    @Override
    protected Gson getGsonForRequest(YMailGetMessageDetailRequest request) {
        // Cascade mode keeps the base serializer unchanged.
        if (requestMode == ProtocolType.CASCADE) {
            return super.getGsonForRequest(request);
        }
        ExclusionStrategy strategy = new ApiFieldExclusionStrategy(requestMode, ApiDataType.REQUEST) {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // These two fields are never skipped in non-cascade modes, whatever the base
                // strategy decides; every other field follows ApiFieldExclusionStrategy for the
                // current mode and the REQUEST data type.
                if ("mParams".equals(f.getName()) || "mApiName".equals(f.getName())) {
                    return false;
                }
                return super.shouldSkipField(f);
            }

        };
        // A new Gson is built on each call because the strategy captures the current requestMode.
        Gson gson = new GsonBuilder().setExclusionStrategies(strategy).create();
        return gson;
    }

    @Override
    protected void attachCascadeToken(YMailGetMessageDetailRequest request) {
        // The base method is not called, so the only effect is stamping the API name on a non-null
        // request; a null request is skipped.
        if (request != null) {
            request.setApiName(getRequestName());
        }
    }

}
