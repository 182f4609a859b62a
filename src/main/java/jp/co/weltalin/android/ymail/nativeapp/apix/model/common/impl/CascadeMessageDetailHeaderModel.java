/*
 * Detail header that adds sender authentication to CascadeMessageHeaderModel, taking DKIM data
 * from whichever of two JSON forms the response carries.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSenderAuthModel;

public class CascadeMessageDetailHeaderModel extends CascadeMessageHeaderModel implements IApiSenderAuthModel {

    @SerializedName("domainkey")
    private boolean mDomainKey;

    @SerializedName("domainkeyname")
    private String mDomainKeyName;

    @SerializedName("dkimname")
    private String mDKimName;

    /**
     * The two keys differ only in case: "dkauthstat" maps to a structured object and "dkauthStat"
     * to a plain string.
     */
    @SerializedName("dkauthstat")
    private JWSDKimAuthStat mJWSAuthStat;

    @SerializedName("dkauthStat")
    private String mAuthStat;

    @Override
    public boolean isDomainKey() {
        return mDomainKey;
    }

    @Override
    public String getDkimAuthStat() {
        // The structured form wins when present; e.g. with only "dkauthStat" in the JSON, that
        // string is returned. getDkimName falls back to "dkimname" the same way.
        return mJWSAuthStat != null ? mJWSAuthStat.getResult() : mAuthStat;
    }

    @Override
    public String getDomainKeyName() {
        return mDomainKeyName;
    }

    @Override
    public String getDkimName() {
        return mJWSAuthStat != null ? mJWSAuthStat.getDomain() : mDKimName;
    }

}
