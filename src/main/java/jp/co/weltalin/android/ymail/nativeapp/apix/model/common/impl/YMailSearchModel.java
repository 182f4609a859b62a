/*
 * Gson model for a mail search request or result. It holds a query string, a folder id, a list of
 * message ids under the JSON key "id", a date range and flags. Callers fill the criteria through
 * the setters, and read back the query, folder id, id list and flags.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;

public class YMailSearchModel {

    public static class YMailDateRange {
        /**
         * The quote marks make T literal, and "+09:00" is plain text rather than a zone letter.
         * Any date formatted with this pattern therefore ends in +09:00, whatever time zone the
         * formatter uses.
         */
        public static final String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss+09:00";

        /**
         * The range has setters but no getters, so its values only travel through serialization.
         */
        public void setDateEnd(String dateEnd) {
            mDateEnd = dateEnd;
        }

        public void setDateStart(String dateStart) {
            mDateStart = dateStart;
        }

        @SerializedName("dateEnd")
        private String mDateEnd;

        @SerializedName("dateStart")
        private String mDateStart;
    }

    public String getFid() {
        return mFid;
    }

    public IApiMessageFlagModel getFlags() {
        return mFlags;
    }

    public List<String> getMidList() {
        return mMidList;
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * Write-only here: nothing in this class returns the date range.
     */
    public void setDateRange(YMailDateRange dateRange) {
        mDateRange = dateRange;
    }

    public void setFid(String fid) {
        mFid = fid;
    }

    public void setFlags(IApiMessageFlagModel flags) {
        mFlags = flags;
    }

    public void setMidList(List<String> midList) {
        mMidList = midList;
    }

    public void setQuery(String query) {
        mQuery = query;
    }

    @SerializedName("query")
    private String mQuery;

    @SerializedName("fid")
    private String mFid;

    /**
     * The message ids travel under the JSON key "id", not "mid".
     */
    @SerializedName("id")
    private List<String> mMidList;

    @SerializedName("daterange")
    private YMailDateRange mDateRange;

    @SerializedName("flags")
    private IApiMessageFlagModel mFlags;
}
