package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a header's brand block: the sender brand's name, icon and page. Any key missing
 * from the JSON leaves its field null.
 */
public class YMailMessageBrandModel {

    @SerializedName("name")
    private String mName;

    @SerializedName("iconUrl")
    private String mIconUrl;

    @SerializedName("url")
    private String mUrl;

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getUrl() {
        return mUrl;
    }
}
