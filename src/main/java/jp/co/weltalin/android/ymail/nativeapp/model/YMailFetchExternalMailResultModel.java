/*
 * Gson target for the result of fetching external mail: a fetched count and a status string that
 * callers can compare with STATUS_SUCCESS.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import com.google.gson.annotations.SerializedName;

public class YMailFetchExternalMailResultModel {
    public static final String STATUS_SUCCESS = "success";
    @SerializedName("numFetched")
    private int mNumFetched;
    @SerializedName("status")
    private String mStatus;

    public int getNumFetched() {
        return mNumFetched;
    }

    public String getStatus() {
        return mStatus;
    }
}
