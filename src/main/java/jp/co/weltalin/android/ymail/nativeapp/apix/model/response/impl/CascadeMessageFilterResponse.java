/*
 * Gson-bound filter-list response in which "filters" is an object holding the "filter" array and a
 * "filtersMax" limit. The public result delegates to the nested CascadeFilterResult through static
 * accessors and checks first that the object is present.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;

public class CascadeMessageFilterResponse
        extends YMailApiResponseModel<CascadeMessageFilterResponse.CascadeMessageFilterResult> {

    public static class CascadeMessageFilterResult
            implements IYMailGetMessageFilterResult<CascadeMessageFilterModel> {

        @SerializedName("filters")
        private CascadeFilterResult mFilter;

        @Override
        public int getMaxFilterCount() {
            // An absent "filters" object gives 0, not DEFAULT_MAX_FILTER_COUNT; a present object
            // without "filtersMax" also gives 0, because the int field keeps its default.
            return mFilter == null ? 0 : CascadeFilterResult.getMaxFilterCount(mFilter);
        }

        @Override
        public List<CascadeMessageFilterModel> getFilters() {
            return (mFilter == null) ? null : CascadeFilterResult.getFilters(mFilter);
        }

    }

    public static class CascadeFilterResult {

        @SerializedName("filter")
        private List<CascadeMessageFilterModel> mFilters;

        @SerializedName("filtersMax")
        private int mMaxFilterCount;

        /**
         * Package-private static accessors let the enclosing result read these fields without this
         * class exposing instance getters.
         */
        static List getFilters(CascadeFilterResult filter) {
            return filter.mFilters;
        }

        static int getMaxFilterCount(CascadeFilterResult filter) {
            return filter.mMaxFilterCount;
        }
    }
}
