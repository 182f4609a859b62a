/*
 * Download-URL response that adds a server "errorMessage" and a URL filled in through setUrl; its
 * result stays an untyped Object.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

public class YMailGetDownloadUrlResponse extends YMailVoidResponse {
    @SerializedName("errorMessage")
    private String mErrorMessage;

    private String mUrl;

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
