/*
 * Gson-mapped link with an href and a type, where the two constants supply the ABSOLUTE and
 * RELATIVE type strings; the fields are public and the setters only assign them.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSLinkModel {

    public final static String TYPE_ABSOLUTE = "ABSOLUTE";
    public final static String TYPE_RELATIVE = "RELATIVE";

    @SerializedName("href")
    public String mHref;

    @SerializedName("type")
    public String mType;

    public void setHref(String href) {
        mHref = href;
    }

    public void setType(String type) {
        mType = type;
    }
}
