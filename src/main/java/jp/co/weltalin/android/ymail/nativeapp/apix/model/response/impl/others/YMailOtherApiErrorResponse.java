package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.YMailOtherApiError;

/**
 * Other APIError Response model
 */
public class YMailOtherApiErrorResponse {

    /** error field of the response */
    @SerializedName("Error")
    protected YMailOtherApiError mError;

    /**
     * Get error from the response data
     *
     * @return error
     */
    public YMailOtherApiError getError() {
        // This is null when the response has no "Error" object.
        return mError;
    }
}
