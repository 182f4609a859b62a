/*
 * Holds the positive and negative button labels as plain strings mapped from the "positive" and
 * "negative" JSON keys. The getters return them unchanged, so absent keys give null.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonButtonContent;

public class DefaultJsonButtonContent implements IJsonButtonContent, Serializable {

    @SerializedName("positive")
    private String mPositive;
    @SerializedName("negative")
    private String mNegative;

    @Override
    public String getPositive() {
        return mPositive;
    }

    @Override
    public String getNegative() {
        return mNegative;
    }
}
