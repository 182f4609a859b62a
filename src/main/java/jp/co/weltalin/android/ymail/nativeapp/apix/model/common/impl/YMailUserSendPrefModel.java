/*
 * Exposes send-preference JSON through the CascadeBaseAccountModel getters. Several overrides
 * return fields whose names differ from the getter's, so a caller going through the base type gets
 * these values: getAccountType gives the default reply-to address, getBody the richTextSignature
 * value, and isDefault the signature-active flag. isDefaultAccount is fixed to true.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.model.CascadeBaseAccountModel;

public class YMailUserSendPrefModel extends CascadeBaseAccountModel {

    public String getDefaultId() {
        return mDefaultId;
    }

    public void setDefaultId(String defaultId) {
        mDefaultId = defaultId;
    }

    /**
     * Returns the value of the "defaultReplyToAddress" key.
     */
    @Override
    public String getAccountType() {
        return mDefaultReplyToAddress;
    }

    @Override
    public String getAddress() {
        return mDefaultFromAddress;
    }

    /**
     * Returns the "richTextSignature" string, not body text.
     */
    @Override
    public String getBody() {
        return mSignatureType;
    }

    @Override
    public String getName() {
        return mDefaultFromName;
    }

    @Override
    public String getSignature() {
        return mSignatureText;
    }

    /**
     * Reports whether the signature is active, read from "signatureActive".
     */
    @Override
    public boolean isDefault() {
        return mIsSignatureActive;
    }

    /**
     * Constant true, whatever the JSON contains.
     */
    @Override
    public boolean isDefaultAccount() {
        return true;
    }

    @SerializedName("defaultID")
    private String mDefaultId;

    @SerializedName("defaultFromName")
    private String mDefaultFromName;

    @SerializedName("defaultFromAddress")
    private String mDefaultFromAddress;

    @SerializedName("defaultReplyToAddress")
    private String mDefaultReplyToAddress;

    @SerializedName("signatureActive")
    private boolean mIsSignatureActive;

    @SerializedName("richTextSignature")
    private String mSignatureType;

    @SerializedName("signatureText")
    private String mSignatureText;
}
