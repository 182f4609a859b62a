/*
 * Pairs the Gson-mapped signature flag and text with an address supplied in code to satisfy
 * IApiSignatureModel, on top of the fields inherited from JWSAccountBaseModel.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSignatureModel;

public class JWSSignatureModel extends JWSAccountBaseModel implements IApiSignatureModel {

    /**
     * Exposed through isDefault, so the interface's default flag reflects whether the signature is
     * active.
     */
    @SerializedName("signatureActive")
    private boolean mIsSignatureActive;

    @SerializedName("signature")
    private String mSignature;

    // Not part of the serialized form; set by the caller.
    private transient String mMailAddress;

    @Override
    public String getAddress() {
        return mMailAddress;
    }

    @Override
    public String getName() {
        // This model carries no name, so the result is always null.
        return null;
    }

    @Override
    public String getSignature() {
        return mSignature;
    }

    @Override
    public boolean isDefault() {
        return mIsSignatureActive;
    }

    @Override
    public String getBody() {
        // A fixed value returned for every instance, independent of the stored signature text.
        return "plainhtml";
    }

    public void setSignatureActive(boolean signatureActive) {
        mIsSignatureActive = signatureActive;
    }

    public void setMailAddress(String mailAddress) {
        mMailAddress = mailAddress;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

}
