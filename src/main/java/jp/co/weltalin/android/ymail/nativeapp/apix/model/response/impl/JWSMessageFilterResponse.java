/*
 * Gson-bound filter-list response in which "value" holds a "filters" array. The nested
 * JWSFilterResult both receives that array and implements the post-filter parameter interface, so
 * the same type serves for reading filter lists and for building them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageFilterResult;

public class JWSMessageFilterResponse
        extends YMailApiResponseModel<JWSMessageFilterResponse.JWSMessageFilterResult> {

    public static class JWSMessageFilterResult
            implements IYMailGetMessageFilterResult<JWSMessageFilterModel> {

        @SerializedName("value")
        private JWSFilterResult<JWSMessageFilterModel> mFilter;

        @Override
        public int getMaxFilterCount() {
            // Always returns the fixed default of 200, because no field in this class holds a
            // limit read from the response.
            return IYMailGetMessageFilterResult.DEFAULT_MAX_FILTER_COUNT;
        }

        @Override
        public List<JWSMessageFilterModel> getFilters() {
            // Null when "value" is absent or when it has no "filters" array.
            return mFilter == null ? null : mFilter.getFilters();
        }
    }

    public static class JWSFilterResult<T extends IApiMessageFilterModel>
            implements IYMailPostMessageFilterParam<T> {

        /**
         * transient keeps Gson from reading or writing this single filter, so only mFilters goes
         * to or comes from JSON.
         */
        transient private T mFilter;

        @SerializedName("filters")
        private List<T> mFilters;

        @Override
        public void setFilter(T filter) {
            mFilter = filter;
        }

        @Override
        public T getFilter() {
            return mFilter;
        }

        @Override
        public void setFilters(List<T> filters) {
            mFilters = filters;
        }

        /**
         * Returns the list set by Gson or by setFilters, with no copy.
         */
        public List<T> getFilters() {
            return mFilters;
        }
    }
}
