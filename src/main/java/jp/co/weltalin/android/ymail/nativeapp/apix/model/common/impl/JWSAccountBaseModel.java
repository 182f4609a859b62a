/*
 * Plain id and type pair mapped to the JSON keys id and type. Its getters and setters store and
 * return the strings unchanged, with no checks on either value.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSAccountBaseModel {
    @SerializedName("id")
    private String mId;
    @SerializedName("type")
    private String mType;

    public String getId() { return mId; }

    public String getType() { return mType; }

    public void setId(String value) { mId = value; }

    public void setType(String value) { mType = value; }

}
