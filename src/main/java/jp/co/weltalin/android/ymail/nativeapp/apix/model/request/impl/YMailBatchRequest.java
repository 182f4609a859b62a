/*
 * Models a batch request that can be serialized in two protocol forms, chosen by the ApiField
 * tags. In the CASCADE form, the inherited params list holds one YMailBatchRequestParam whose
 * "call" list carries CascadeBatchParam entries. In the JWS_V3 form, the same param object goes
 * out under "requests" with responseType "json", and its inherited "requests" list holds
 * JWSBatchParam entries. setParam stores the object in both places, so either form sees the same
 * data. The request header map is transient and stays on the client.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import protocol.ProtocolType;
import app.apix.request.ApiRequest;

public class YMailBatchRequest extends YMailApiRequestModel<YMailBatchRequest.YMailBatchRequestParam> {

    /**
     * Default payloadType for every new JWSBatchParam; setters leave it unchanged.
     */
    public static final String DEFAULT_BODY_TYPE = "embedded";

    /**
     * JSON name shared by the top-level param field and the list inside JWSBatchParamBase, so a
     * JWS_V3 request nests "requests" inside "requests".
     */
    public static final String JWS_PARAM_NAME = "requests";

    @ApiField(ProtocolType.JWS_V3)
    @SerializedName(JWS_PARAM_NAME)
    private YMailBatchRequestParam mParam;

    @ApiField(ProtocolType.JWS_V3)
    @SerializedName("responseType")
    private String mResponseType = "json";

    /**
     * Transient, so Gson never writes these headers into the body; callers read them through
     * getRequestHeader.
     */
    private transient Map<String, String> mRequestHeader;

    public YMailBatchRequest() {}

    /**
     * Falls back to the inherited first param when the own field is null, for example when the
     * object was filled only through setFirstParam.
     */
    public YMailBatchRequestParam getParam() {
        return mParam != null ? mParam : super.getFirstParam();
    }

    public Map<String, String> getRequestHeader() {
        return mRequestHeader;
    }

    /**
     * Writes the param to both the JWS_V3 field and the CASCADE params list; setting only one
     * would leave the other protocol form without the param.
     */
    public void setParam(YMailBatchRequestParam param) {
        mParam = param;
        super.setFirstParam(param);
    }

    public void setRequestHeader(Map<String, String> header) {
        mRequestHeader = header;
    }

    /**
     * Shared holder for the JWS_V3 "requests" list; both the batch param and each JWSBatchParam
     * extend it, so entries can nest further requests.
     */
    public static class JWSBatchParamBase {

        @ApiField(ProtocolType.JWS_V3)
        @SerializedName(JWS_PARAM_NAME)
        protected List<JWSBatchParam> mJWSApiParams;

        public JWSBatchParamBase() {}

        /**
         * Ignores null. The list is created on the first add, so an object that never receives a
         * param keeps the field null.
         */
        public void addJwsParam(JWSBatchParam param) {
            if (param == null) { return; }
            if (mJWSApiParams == null) {
                mJWSApiParams = new ArrayList<>();
            }
            mJWSApiParams.add(param);
        }

        public List<JWSBatchParam> getJwsParams() {
            return mJWSApiParams;
        }
    }

    /**
     * Carries both sub-request lists at once; the ApiField tags decide whether "call" or
     * "requests" belongs to the outgoing form.
     */
    public static class YMailBatchRequestParam extends JWSBatchParamBase {
        @ApiField(ProtocolType.CASCADE)
        @SerializedName("call")
        private List<CascadeBatchParam> mCascadeApiParams;

        public YMailBatchRequestParam() {}

        public void addCascadeParam(CascadeBatchParam param) {
            if (param == null) { return; }
            if (mCascadeApiParams == null) {
                mCascadeApiParams = new ArrayList<>();
            }
            mCascadeApiParams.add(param);
        }

        /**
         * Scans the cascade entries and stops at the first one whose service is non-empty and not
         * "mail". Entries with a null or empty service are skipped, and a missing list gives
         * false. Example: services "mail", null, "ymjuserlocalfeatures" give true at the third
         * entry.
         */
        public boolean hasNonMailService() {
            String service;
            if (mCascadeApiParams == null) { return false; }
            for (CascadeBatchParam param : mCascadeApiParams) {
                service = CascadeBatchParam.getService(param);
                if (!TextUtils.isEmpty(service) && !"mail".equals(service)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * One JWS_V3 sub-request: an id, uri, method, payloadType, optional select filters, and a
     * payload object that Gson serializes by its runtime type.
     */
    public static class JWSBatchParam extends JWSBatchParamBase {
        @SerializedName("id")
        private String mName;

        @SerializedName("uri")
        private String mUri;

        @SerializedName("payloadType")
        private String mBodyType = DEFAULT_BODY_TYPE;

        @SerializedName("filters")
        private JWSBatchFilter mFilter;

        @SerializedName("payload")
        private Object mRequestBody;

        @SerializedName("method")
        private String mMethod;

        /**
         * Transient, so it is kept beside the sub-request on the client but never serialized.
         */
        private transient ApiRequest mUrlBuilder;

        public JWSBatchParam() {}

        public String getName() {
            return mName;
        }

        public Object getRequestBody() {
            return mRequestBody;
        }

        public ApiRequest getUrlBuilder() {
            return mUrlBuilder;
        }

        public void setFilter(JWSBatchFilter filter) {
            mFilter = filter;
        }

        public void setMethod(String method) {
            mMethod = method;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setRequestBody(Object requestBody) {
            mRequestBody = requestBody;
        }

        public void setUri(String uri) {
            mUri = uri;
        }

        public void setUrlBuilder(ApiRequest urlBuilder) {
            mUrlBuilder = urlBuilder;
        }
    }

    public static class JWSBatchFilter {
        @SerializedName("select")
        private Map<String, String> mSelection;

        public JWSBatchFilter() {}

        public void setSelection(Map<String, String> selection) {
            mSelection = selection;
        }
    }

    /**
     * Cascade sub-request built on a HashMap, so callers put arbitrary call fields as map entries
     * next to the declared version, service and id fields.
     */
    public static class CascadeBatchParam extends HashMap<String, Object> {

        @SerializedName("version")
        private String mVersion;

        @SerializedName("service")
        private String mService;

        @SerializedName("id")
        private String mName;

        public CascadeBatchParam() {}

        /**
         * Package-level static accessor that lets hasNonMailService read the private service
         * field.
         */
        static String getService(CascadeBatchParam param) {
            return param.mService;
        }

        public void setName(String name) {
            mName = name;
        }

        /**
         * Sets the version together with the service: "ymjuserlocalfeatures" gets "1", and every
         * other value, null included, gets "2.0". The version has no setter of its own, so it
         * stays null until this method is called.
         */
        public void setService(String service) {
            mService = service;
            if ("ymjuserlocalfeatures".equals(mService)) {
                mVersion = "1";
            } else {
                mVersion = "2.0";
            }
        }
    }
}
