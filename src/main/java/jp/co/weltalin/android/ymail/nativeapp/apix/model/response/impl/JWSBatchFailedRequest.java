/*
 * Extends the "error" holder with an "id" string read from the same JSON object.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

public class JWSBatchFailedRequest extends JWSBatchErrorResponse {

    @SerializedName("id")
    private String mId;

    public String getId() {
        return mId;
    }
}
