package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a header's attachment block: the attachment type and the content ids of the
 * attached parts.
 */
public class YMailMessageAttachmentSummaryModel {

    @SerializedName("type")
    private String mType;

    @SerializedName("contentIds")
    private List<String> mContentIds;

    public String getType() {
        return mType;
    }

    public List<String> getContentIds() {
        return mContentIds;
    }
}
