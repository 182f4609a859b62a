/*
 * Gson-bound holder for an "error" object parsed into YMailErrorModel; getError returns null when
 * the key is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailErrorModel;

public class JWSBatchErrorResponse {

    @SerializedName("error")
    private YMailErrorModel mError;

    public YMailErrorModel getError() {
        return mError;
    }
}
