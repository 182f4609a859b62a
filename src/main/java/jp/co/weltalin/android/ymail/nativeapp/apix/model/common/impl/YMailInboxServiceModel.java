/*
 * Holds one name and value pair read by Gson, or built in code through the two-argument
 * constructor.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class YMailInboxServiceModel {

    /**
     * Public key names for callers; this class stores whatever name and value it receives and
     * never compares against them.
     */
    public static final String ORGANIZATION = "Organization";
    public static final String COMPANY = "Company";
    public static final String ICON_URL = "siu";
    public static final String COMPANY_ICON_URL = "comp_siu";
    public static final String SITE_URL = "surl";

    @SerializedName("name")
    private String mName;

    @SerializedName("value")
    private String mValue;

    public YMailInboxServiceModel() {}

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
    
    public YMailInboxServiceModel(String name, String value) {
        mName = name;
        mValue = value;
    }
}
