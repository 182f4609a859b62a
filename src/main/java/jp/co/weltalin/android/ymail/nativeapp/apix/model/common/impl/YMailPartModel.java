/*
 * Gson fills this model of one message part, binding each field to the JSON key named in its
 * annotation, including a nested message detail object. Only the content id, download URL, file
 * name and part id have getters. The other fields are filled during parsing, but nothing in this
 * class reads them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiPartModel;

public class YMailPartModel implements IApiPartModel {

    @SerializedName("contentId")
    private String mContentId;

    @SerializedName("partId")
    private String mPartId;

    /**
     * A primitive long, so the size is 0 when the JSON omits the key.
     */
    @SerializedName("size")
    private long mSize;

    @SerializedName("disposition")
    private String mDisposition;

    @SerializedName("thumbnailurl")
    private String mThumbnailUrl;

    /**
     * Bound to the "downloadUrlV3" key, and returned by getDownloadUrl.
     */
    @SerializedName("downloadUrlV3")
    private String mDownloadUrl;

    @SerializedName("text")
    private String mText;

    @SerializedName("filename")
    private String mFileName;

    @SerializedName("type")
    private String mType;

    @SerializedName("subtype")
    private String mSubType;

    @SerializedName("message")
    private CascadeMessageDetailModel mMessage;

    /**
     * A primitive boolean, so it reads as false when the key is missing.
     */
    @SerializedName("isTruncated")
    private boolean mIsTruncated;

    public String getContentId() {
        return mContentId;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPartId() {
        return mPartId;
    }
}
