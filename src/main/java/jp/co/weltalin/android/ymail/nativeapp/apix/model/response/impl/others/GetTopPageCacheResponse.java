/*
 * Gson-mapped API response whose JSON Result object holds a NewMailCount integer, and getResult
 * returns that nested object.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;

public class GetTopPageCacheResponse extends YMailApiResponseModel {
    @SerializedName("Result")
    private GetTopPageCacheResult mResult;

    public static class GetTopPageCacheResult {
        @SerializedName("NewMailCount")
        private int mNewMailCount;
    }

    /**
     * Returns null when the JSON had no Result key, since Gson then leaves the field unset.
     */
    @Override
    public final Object getResult() {
        return this.mResult;
    }
}
