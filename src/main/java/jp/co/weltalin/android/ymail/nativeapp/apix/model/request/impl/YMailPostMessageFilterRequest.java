/*
 * Request model for updating message filter settings. For JWS it sends an "id" key defaulting to
 * "messageFilters", a "value" taken from the filter parameter when that parameter is a
 * JWSFilterResult, and an optional "link". The Cascade parameter class nests a single filter under
 * "filters"/"filter" with "filtersType" set to "mail", while a full filter list is kept only in
 * memory.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;

import protocol.ProtocolType;

/**
 * メッセージフィルタ設定更新APIリクエストモデル
 */
public class YMailPostMessageFilterRequest extends YMailApiRequestModel<IYMailPostMessageFilterParam> {
    @SerializedName("id")
    @ApiField(ProtocolType.JWS_V3)
    private String mId = "messageFilters";

    @SerializedName("value")
    @ApiField(ProtocolType.JWS_V3)
    private JWSMessageFilterResponse.JWSFilterResult mJwsParam;

    @SerializedName("link")
    @ApiField(ProtocolType.JWS_V3)
    private JWSLinkModel mLink;

    public void setId(String id) {
        mId = id;
    }

    public void setLink(JWSLinkModel mLink) {
        this.mLink = mLink;
    }

    /**
     * Every parameter goes to the base class through setFirstParam, but only a JWSFilterResult is
     * also copied into the JWS "value" field; other types leave mJwsParam unchanged.
     */
    public void setFilterParam(IYMailPostMessageFilterParam param) {
        if (param instanceof JWSMessageFilterResponse.JWSFilterResult) {
            this.mJwsParam = (JWSMessageFilterResponse.JWSFilterResult) param;
        }
        super.setFirstParam(param);
    }

    // region [リクエストモデル：Cascade]
    private static class CascadePostMessageFilterModel {

        @SerializedName("filter")
        private IApiMessageFilterModel mFilter;

        /**
         * These static helpers let the outer parameter class read and write the private field of
         * this private nested class.
         */
        static IApiMessageFilterModel getFilter(CascadePostMessageFilterModel model) {
            return model.mFilter;
        }

        static void setFilter(CascadePostMessageFilterModel model, IApiMessageFilterModel filter) {
            model.mFilter = filter;
        }
    }

    public static class CascadePostMessageFilterParam implements IYMailPostMessageFilterParam<IApiMessageFilterModel> {
        public static final String DEFAULT_FILTERS_TYPE = "mail";

        @SerializedName("filters")
        private CascadePostMessageFilterModel mFilters;

        @SerializedName("filtersType")
        private String mFiltersType = DEFAULT_FILTERS_TYPE;

        /**
         * Creates the wrapper on first use, so a later getFilter returns the filter set here.
         */
        @Override
        public void setFilter(IApiMessageFilterModel filter) {
            if (mFilters == null) {
                mFilters = new CascadePostMessageFilterModel();
            }
            CascadePostMessageFilterModel.setFilter(mFilters, filter);
        }

        /**
         * Transient, so the list passed to setFilters is never serialized; only the single filter
         * from setFilter reaches the JSON.
         */
        private transient List<IApiMessageFilterModel> mFilterList;

        @Override
        public void setFilters(List<IApiMessageFilterModel> filters) {
            mFilterList = filters;
        }

        /**
         * Needs a prior setFilter call: until then mFilters is null, and the helper dereferences
         * it.
         */
        @Override
        public IApiMessageFilterModel getFilter() {
            return CascadePostMessageFilterModel.getFilter(mFilters);
        }

        public List<IApiMessageFilterModel> getFilterList() {
            return mFilterList;
        }
    }
    // endregion
}
