/*
 * Sends several mail API calls as one batch request and reads the reply into a YMailBatchResult
 * map, under either the JWS_V3 or the CASCADE protocol. prepareParams walks the nested JWS batch
 * params, filling URL params and rewriting bodies through resolveParam. attachCascadeToken then
 * sets each param's URI or the API name. Request and response Gson instances are chosen per
 * protocol; their custom adapters store each reply field under its API name or batch id.
 * shouldRetry inspects that map and throws YMailBatchException when it finds an error entry.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.request.ApiResponse;
import api.request.TokenProvider;
import app.apix.json.ApiFieldExclusionStrategy;
import app.apix.json.FlattenedObjectAdapter;
import app.apix.json.MapAdapter;
import app.apix.json.ObjectReadAdapter;
import app.apix.json.ReflectiveFieldAdapter;
import app.apix.request.ApiRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.BaseApiRequest;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApiRequest;
import app.mail.apix.MailApis;
import app.mail.util.CrashReporter;
import app.util.HttpUtils;
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailSearchModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailBatchRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserDataRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageFilterRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBatchErrorResponse;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSBatchFailedRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailBatchResponse;
import protocol.ProtocolType;

public class YMailBatchExecuteApi extends MailApiRequest<YMailBatchRequest, YMailBatchResponse> {

    /**
     * Name handed to FlattenedObjectAdapter when a JWS_V3 batch request is serialized.
     */
    private static final String KEY_REQUESTS = "requests";

    public YMailBatchExecuteApi(Context context, HttpRequest<HttpResponse> client, TokenProvider tokenProvider, ProtocolType requestMode) {
        super(context, client, tokenProvider, requestMode);
    }

    /**
     * Passes the code through MailApis.stripYmwsPrefix. It then hands code, message, type and
     * display URL to checkErrorType, which may throw one of the declared exceptions.
     */
    private void handleErrorModel(YMailBatchRequest apiRequest, YMailErrorModel model) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        String strippedCode = MailApis.stripYmwsPrefix(model.getCode());
        checkErrorType(apiRequest, strippedCode, model.getMessage(), model.getType(), model.getDisplayUrl());
    }

    private void handleErrorList(YMailBatchRequest apiRequest, List<?> errorList) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        // A null list means no errors. Entries that are not YMailErrorModel are skipped, and
        // handling stops at the first model whose check throws.
        if (errorList == null) {
            return;
        }
        for (Object e : errorList) {
            if (e instanceof YMailErrorModel) {
                handleErrorModel(apiRequest, (YMailErrorModel) e);
            }
        }
    }

    /**
     * request mode に対応して入力のパラメータを変換する。
     *
     * @param name API名
     * @param mid mailbox id
     * @param models リクエストパラメータ
     * @return 置き換え後のパラメータ。置き換えが不要な場合は null
     * @throws YMailApiException 未サポートのパラメータが渡された場合に発生する例外。
     */
    private Object resolveParam(String name, String mid, Object models) throws YMailApiException {
        // List params are edited in place and null is returned, so the caller keeps the same
        // object. Both the param's folder id and its search model's folder id are resolved for the
        // mailbox.
        if (models instanceof YMailGetMessageListRequest.YMailGetMessageListParam) {
            YMailGetMessageListRequest.YMailGetMessageListParam param = ((YMailGetMessageListRequest.YMailGetMessageListParam) models);
            param.setFid(super.resolveFolderId(mid, param.getFid()));
            // applySearchModel returns null for an empty mid, which removes any search model from
            // the param.
            param.setSearchModel(applySearchModel(mid, param.getSearchModel()));
        } else if (models instanceof YMailGetMessageDetailRequest.YMailGetMessageDetailParam) {
            // Detail params are also changed in place. The mids go through normalizeFolderIds, and
            // the folder id is replaced by JwsModelConverter.getOldFolderId.
            YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = ((YMailGetMessageDetailRequest.YMailGetMessageDetailParam) models);
            param.setMids(normalizeFolderIds(param.getMidList()));
            param.setEncodedFid(JwsModelConverter.getOldFolderId(context, mid, param.getFid()));
        } else if (models instanceof YMailPostMessageFilterRequest.CascadePostMessageFilterParam) {
            // Filter posts, and folder posts below, become new objects, which processBatchParams
            // swaps in as the request body.
            return JwsModelConverter.toJwsFilterResult((YMailPostMessageFilterRequest.CascadePostMessageFilterParam) models);
        } else if ("RemoveFolder".equals(name) || models instanceof YMailSendMessageRequest.CascadeSendMessageParam || models instanceof YMailPostMessageRequest.CascadePostMessageParam || models instanceof YMailGetUserDataRequest.YMailGetUserDataParam || models instanceof CascadeMessageFilterModel) {
            // The name RemoveFolder is rejected whatever the body type; send, post message, user
            // data and filter models are rejected by type. All of these throw with code
            // AccountJediUser and a null message.
            throw new YMailApiException("AccountJediUser", null);
        } else if (models instanceof YMailPostFolderRequest.CascadePostFolderParam) {
            return JwsModelConverter.toJwsFolderModel(context, mid, (YMailPostFolderRequest.CascadePostFolderParam) models);
        }
        // Any other case, including a null body under a different name, keeps the original body.
        return null;
    }

    /**
     * Returns null, dropping the search, when mid is empty or there is no model. Otherwise it
     * resolves the model's folder id in place and returns the same object.
     */
    private YMailSearchModel applySearchModel(String mid, YMailSearchModel model) {
        if (TextUtils.isEmpty(mid) || model == null) {
            return null;
        }
        model.setFid(super.resolveFolderId(mid, model.getFid()));
        return model;
    }

    /**
     * Builds the JWS_V3 serializer for the whole batch. Detail params are written through a
     * YMailGetMessageDetailBatchParam wrapper instead of their own fields. The resulting Gson is
     * given to FlattenedObjectAdapter together with the requests key.
     */
    private FlattenedObjectAdapter<YMailBatchRequest> createBatchTypeAdapter(ApiFieldExclusionStrategy exclusionStrategy) {
        ReflectiveFieldAdapter<YMailGetMessageDetailRequest.YMailGetMessageDetailParam> detailFieldAdapter = new ReflectiveFieldAdapter<YMailGetMessageDetailRequest.YMailGetMessageDetailParam>(exclusionStrategy, new GsonBuilder().setExclusionStrategies(exclusionStrategy).create()) {
            @Override
            public void write(JsonWriter out, YMailGetMessageDetailRequest.YMailGetMessageDetailParam value) throws IOException {
                // writeFields emits the wrapper's fields between the object braces opened and
                // closed here, so the batch carries the wrapper's field set.
                YMailGetMessageDetailRequest.YMailGetMessageDetailBatchParam wrapper = new YMailGetMessageDetailRequest.YMailGetMessageDetailBatchParam(value);
                out.beginObject();
                writeFields(out, wrapper);
                out.endObject();
            }
        };
        GsonBuilder builder = new GsonBuilder()
            .setExclusionStrategies(exclusionStrategy)
            .registerTypeAdapter(YMailGetMessageDetailRequest.YMailGetMessageDetailParam.class, detailFieldAdapter);
        return new FlattenedObjectAdapter<YMailBatchRequest>(KEY_REQUESTS, exclusionStrategy, builder.create());
    }

    @Override
    protected Gson getGsonForRequest(YMailBatchRequest apiRequest) {
        GsonBuilder builder = new GsonBuilder();
        // This one strategy instance is also handed to every nested adapter and builder, so fields
        // are filtered the same way at all levels.
        ApiFieldExclusionStrategy exclusionStrategy = new ApiFieldExclusionStrategy(requestMode, ApiDataType.REQUEST);
        builder.setExclusionStrategies(exclusionStrategy);
        // JWS_V3 uses the flattening batch adapter. CASCADE adds MapAdapter only when a non-mail
        // service is included, and needs a non-null param for that check. Any other mode gets
        // plain Gson with the strategy.
        if (requestMode == ProtocolType.JWS_V3) {
            builder.registerTypeAdapter(YMailBatchRequest.class, createBatchTypeAdapter(exclusionStrategy));
        } else if (requestMode == ProtocolType.CASCADE) {
            if (apiRequest.getParam().hasNonMailService()) {
                builder.registerTypeAdapter(YMailBatchRequest.CascadeBatchParam.class, new MapAdapter<YMailBatchRequest.CascadeBatchParam>(exclusionStrategy));
            }
        }
        return builder.create();
    }

    @Override
    protected Gson getGsonForResponse(YMailBatchRequest apiRequest) {
        // Any mode other than JWS_V3 reads replies with the Cascade adapter. Building new adapters
        // on each call also clears the JWS batch id and status code.
        BatchResponseAdapter resultAdapter;
        if (requestMode == ProtocolType.JWS_V3) {
            resultAdapter = new YMailJWSBatchResponseAdapter();
        } else {
            resultAdapter = new CascadeBatchResponseAdapter();
        }
        return new GsonBuilder()
                .registerTypeAdapter(YMailBatchResponse.YMailBatchResult.class, resultAdapter)
                .create();
    }

    /**
     * Shared base for reading a YMailBatchResult. Subclasses choose a model class per field key,
     * and these helpers decode the current JSON value with BaseApiRequest.gson and store it by
     * name.
     */
    public static abstract class BatchResponseAdapter extends ObjectReadAdapter<YMailBatchResponse.YMailBatchResult> {
        @Override
        protected YMailBatchResponse.YMailBatchResult createInstance() {
            return new YMailBatchResponse.YMailBatchResult();
        }

        protected void putResponse(YMailBatchResponse.YMailBatchResult result, JsonReader reader, String name, Class<?> modelClz) {
            // With no mapped class, or no result, it returns without reading the JSON value.
            if (modelClz == null || result == null) {
                return;
            }
            Object val = BaseApiRequest.gson.fromJson(reader, modelClz);
            result.put(name, val);
        }

        protected void readResponseMap(YMailBatchResponse.YMailBatchResult result, JsonReader reader, Map<String, Class<?>> responseMap, String name) {
            // An unknown name maps to null, which makes putResponse skip the value.
            Class<?> modelClz = responseMap.get(name);
            putResponse(result, reader, name, modelClz);
        }
    }

    /**
     * Reads Cascade replies whose keys end in "Response". The suffix is cut off to get the API
     * name, which selects a model class from CASCADE_RESPONSE_MAP. ErrorResponse values are
     * instead collected as YMailErrorModel.
     */
    public static class CascadeBatchResponseAdapter extends BatchResponseAdapter {

        /**
         * Kept across fields, so several "ErrorResponse" keys collect into one list under "Error".
         * A fresh adapter is built for each getGsonForResponse call.
         */
        private List<YMailErrorModel> errorModels;

        @Override
        protected void readField(YMailBatchResponse.YMailBatchResult resultRoot, JsonReader in, String key) {
            // Empty keys and keys without the suffix return without reading their value.
            if (TextUtils.isEmpty(key) || !key.endsWith("Response")) {
                return;
            }
            // For example "GetMessageResponse" yields "GetMessage", and "ErrorResponse" yields
            // "Error".
            String name = key.substring(0, key.length() - "Response".length());
            if (!"Error".equals(name)) {
                readResponseMap(resultRoot, in, YMailBatchResponse.CASCADE_RESPONSE_MAP, name);
                return;
            }
            // A JSON null adds nothing. Each non-null error is appended, and the same list is
            // stored again under Error, so the map holds every error read so far.
            YMailErrorModel innerError = (YMailErrorModel) BaseApiRequest.gson.fromJson(in, YMailErrorModel.class);
            if (innerError != null) {
                if (errorModels == null) {
                    errorModels = new ArrayList<YMailErrorModel>();
                }
                errorModels.add(innerError);
                resultRoot.put(name, errorModels);
            }
        }
    }

    /**
     * Reads JWS_V3 replies field by field and depends on field order. An id sets the current batch
     * id, and headers then give the status code. The response is stored under that id as a mapped
     * model, or as JWSBatchErrorResponse when the status is not a success.
     */
    public static class YMailJWSBatchResponseAdapter extends BatchResponseAdapter {

        /**
         * The last id read. It stays set until the next id replaces it, and fields before the
         * first id are ignored, except failedRequests.
         */
        private String batchId;

        /**
         * Status of the current entry, where 0 means none was read. It is not reset when a new id
         * arrives, so an entry without headers keeps the previous status.
         */
        private int statusCode;

        /**
         * Adds each failed request that has an error, keyed by its id, unless a result already
         * exists for that id. Entries with an empty id are skipped.
         */
        private void parseFailedRequests(YMailBatchResponse.YMailBatchResult resultRoot, JsonReader in) {
            List<JWSBatchFailedRequest> failedRequests = BaseApiRequest.gson.fromJson(in, new TypeToken<List<JWSBatchFailedRequest>>() {}.getType());
            for (JWSBatchFailedRequest failedRequest : failedRequests) {
                if (failedRequest.getError() == null) {
                    continue;
                }
                String failedRequestKey = failedRequest.getId();
                if (!TextUtils.isEmpty(failedRequestKey) && !resultRoot.containsKey(failedRequestKey)) {
                    resultRoot.put(failedRequestKey, failedRequest);
                }
            }
        }

        /**
         * Scans the header maps for key Status-Code and parses its value. Null headers, a missing
         * header, or a null or non-integer value give 0. For example, a header with key
         * Status-Code and value "404" gives 404.
         */
        private int parseStatusCode(List<Map<String, String>> headers) {
            if (headers == null) {
                return 0;
            }
            for (Map<String, String> map : headers) {
                String key = map.get("key");
                if ("Status-Code".equals(key)) {
                    String val = map.get("value");
                    try {
                        return Integer.valueOf(val);
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
            return 0;
        }

        @Override
        protected void readField(YMailBatchResponse.YMailBatchResult resultRoot, JsonReader in, String name) throws IOException {
            if ("failedRequests".equals(name)) {
                try {
                    // Any failure here, such as a null decoded list, is swallowed. Entries added
                    // before the failure are kept.
                    parseFailedRequests(resultRoot, in);
                } catch (Exception e) {
                    // ignore
                }
            } else if ("id".equals(name)) {
                batchId = in.nextString();
            } else if (batchId != null) {
                if ("headers".equals(name)) {
                    try {
                        // Malformed headers are ignored, so statusCode keeps its earlier value.
                        List<Map<String, String>> headers = BaseApiRequest.gson.fromJson(in, new TypeToken<List<Map<String, String>>>() {}.getType());
                        statusCode = parseStatusCode(headers);
                        logHttpStatus(batchId, statusCode);
                    } catch (JsonSyntaxException jse) {
                        // ignore
                    }
                } else if ("response".equals(name)) { // Actual Response
                    // A status of 0 counts as success, so the value is decoded with the model that
                    // JWS_RESPONSE_MAP gives for the batch id. A status that isSuccessStatus
                    // rejects stores a JWSBatchErrorResponse, which shouldRetry treats as an
                    // error.
                    if (statusCode == 0  || HttpUtils.isSuccessStatus(statusCode)) {
                        readResponseMap(resultRoot, in, YMailBatchResponse.JWS_RESPONSE_MAP, batchId);
                    } else {
                        putResponse(resultRoot, in, batchId, JWSBatchErrorResponse.class);
                    }
                }
            }
        }

        /**
         * Checks only the three filter API names. For them, a 206 Partial Content status is
         * reported to CrashReporter with 1.0f as the sampling argument. Any other name or status
         * does nothing.
         */
        public void logHttpStatus(String apiName, int status) {
            if (TextUtils.isEmpty(apiName)) {
                return;
            }
            switch (apiName) {
                case "AddFilters":
                case "EditFilters":
                case "DeleteFilter":
                    if (status == HttpURLConnection.HTTP_PARTIAL) {
                        CrashReporter.recordSampledError(new Exception("Set Message Filter Response Code HTTP_PARTIAL for api name is " + apiName), 1.0f);
                    }
                    break;
            }
        }
    }

    /**
     * A null request or param gives false; otherwise the result is whether the param includes a
     * non-mail service.
     */
    private boolean isBatchRequest(YMailBatchRequest request) {
        if (request == null) {
            return false;
        }
        YMailBatchRequest.YMailBatchRequestParam param = request.getParam();
        if (param == null) {
            return false;
        }
        return param.hasNonMailService();
    }

    @Override
    protected String getEndpointUrl(YMailBatchRequest request) {
        // Requests with a non-mail service go to the fixed batch endpoint; all others use the
        // superclass URL.
        if (isBatchRequest(request)) {
            return "https://api.example/ws/mail/v2.0/gw/batch?ymappid=YOUR_APP_ID";
        } else {
            return super.getEndpointUrl(request);
        }
    }

    @Override
    protected String buildRequestBody(YMailBatchRequest request) {
        return "https://api.example/ws/v3/batch?ymappid=YOUR_APP_ID";
    }

    @Override
    protected String getRequestName() {
        // attachCascadeToken also uses this as the API name for Cascade requests that are not
        // batch requests.
        return "BatchExecute";
    }

    @Override
    protected Map<String, String> getHeaders(YMailBatchRequest request) {
        // Batch headers are merged over the base headers, replacing any with the same name. A null
        // or empty map adds nothing.
        Map<String, String> ret = super.getHeaders(request);
        Map<String, String> batchHeader = request.getRequestHeader();
        if (batchHeader != null && !batchHeader.isEmpty()) {
            ret.putAll(batchHeader);
        }
        return ret;
    }

    @Override
    protected Class<? extends YMailBatchResponse> getModelClass() {
        return YMailBatchResponse.class;
    }

    /**
     * Copies each param's app URL from its url builder into uri, then recurses into nested params.
     * Params without a builder keep their uri.
     */
    private void resolveJwsKeys(List<YMailBatchRequest.JWSBatchParam> batchParams) {
        if (batchParams == null) {
            return;
        }
        for (YMailBatchRequest.JWSBatchParam bp : batchParams) {
            ApiRequest urlBuilder = bp.getUrlBuilder();
            if (urlBuilder != null) {
                // uri にURLを設定する
                bp.setUri(urlBuilder.getAppUrl());
            }
            resolveJwsKeys(bp.getJwsParams());
        }
    }

    @Override
    protected String getMethod(YMailBatchRequest request) {
        // JWS_V3 batches are always sent as POST; other modes use the superclass method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST";
        } else {
            return super.getMethod(request);
        }
    }

    @Override
    protected void attachCascadeToken(YMailBatchRequest apiRequest) {
        if (apiRequest == null) {
            return;
        }
        // JWS_V3 only fills URIs and needs a non-null param. Cascade sets the name "execute" for
        // batches with a non-mail service, and "BatchExecute" otherwise.
        if (requestMode == ProtocolType.JWS_V3) {
            resolveJwsKeys(apiRequest.getParam().getJwsParams());
        } else {
            if (isBatchRequest(apiRequest)) {
                apiRequest.setApiName("execute");
            } else {
                apiRequest.setApiName(getRequestName());
            }
        }
    }

    /**
     * Walks the param tree depth first. For each param it fills the url builder for the account
     * and mailbox, swaps in any new body from resolveParam, then recurses. An unsupported body
     * throws and stops the walk, and params already visited stay changed.
     */
    private void processBatchParams(List<YMailBatchRequest.JWSBatchParam> batchParams, String mid, String mailBoxId) throws YMailApiException {
        if (batchParams == null) {
            return;
        }

        for (YMailBatchRequest.JWSBatchParam bp : batchParams) {
            fillRequestParams(bp.getUrlBuilder(), mid, mailBoxId);
            Object requestParams = bp.getRequestBody();
            Object resolvedParamBody = resolveParam(bp.getName(), mid, requestParams);
            if (resolvedParamBody != null) {
                bp.setRequestBody(resolvedParamBody);
            }
            processBatchParams(bp.getJwsParams(), mid, mailBoxId);
        }
    }

    @Override
    protected void prepareParams(YMailBatchRequest bp) throws YMailApiException {
        if (bp == null) {
            return;
        }
        YMailBatchRequest.JWSBatchParamBase pb = bp.getParam();
        if (pb == null) {
            return;
        }
        // The account name is passed as the mid argument, so getAccount() must be non-null.
        processBatchParams(pb.getJwsParams(), bp.getAccount().getAccountName(), bp.getMailBoxId());
    }

    @Override
    protected boolean shouldRetry(YMailBatchRequest apiRequest, ApiResponse<YMailBatchResponse> apiResponse, int trial) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        // A superclass refusal ends here. Otherwise a missing result map means retry, an error
        // entry is handled and then raised, and a result without errors returns true.
        if (!super.shouldRetry(apiRequest, apiResponse, trial)) {
            return false;
        }
        // The model must be present whenever the superclass allows a retry, because it is used
        // without a null check.
        YMailBatchResponse model = apiResponse.getModel();
        Map<String, Object> batchResult = model.getResult();
        if (batchResult == null) {
            return true;
        }
        boolean hasError = false;
        if (requestMode == ProtocolType.JWS_V3) {
            // Only the first JWSBatchErrorResponse is handled. If checkErrorType does not throw
            // for it, the batch exception below is thrown.
            for (Object e : batchResult.values()) {
                if (e instanceof JWSBatchErrorResponse) {
                    JWSBatchErrorResponse errorResponse = (JWSBatchErrorResponse) e;
                    hasError = true;
                    handleErrorModel(apiRequest, errorResponse.getError());
                    break;
                }
            }
        } else {
            // The Error entry is the one built by CascadeBatchResponseAdapter. Any non-null value,
            // even one that is not a list, marks an error.
            Object o = batchResult.get("Error");
            if (o instanceof List<?>) {
                handleErrorList(apiRequest, (List) o);
            }
            hasError = o != null;
        }
        if (hasError) {
            // Carries the whole result map, so callers can still read the entries that succeeded.
            throw new YMailBatchException(batchResult);
        }
        return true;
    }
}
