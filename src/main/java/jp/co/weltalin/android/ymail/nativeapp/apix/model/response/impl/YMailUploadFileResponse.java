/*
 * Upload-file response that carries the uploaded item's "name" and "id", plus a "code" value read
 * as an error code.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

public class YMailUploadFileResponse extends YMailVoidResponse {
    @SerializedName("name")
    private String mName;
    @SerializedName("id")
    private String mId;
    /**
     * The JSON key is "code", and getErrorCode returns it.
     */
    @SerializedName("code")
    private String mErrorCode;

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
