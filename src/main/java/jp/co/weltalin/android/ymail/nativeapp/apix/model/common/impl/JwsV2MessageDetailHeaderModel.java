/*
 * Extends the message header with sender-authentication data and resolves DKIM values from either
 * of two response shapes, preferring the nested dkauthstat object over the flat fields.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiSenderAuthModel;
import protocol.ProtocolType;

public class JwsV2MessageDetailHeaderModel extends
        CascadeMessageHeaderModel implements IApiSenderAuthModel {

    /**
     * Gson keys are case-sensitive, so dkauthstat fills this object while dkauthStat fills the
     * plain string below; either may be absent.
     */
    @SerializedName("dkauthstat")
    private JWSDKimAuthStat mJWSAuthStat;

    @SerializedName("dkauthStat")
    private String mAuthStat;

    @SerializedName("domainkey")
    private boolean mDomainKey;

    @SerializedName("domainkeyname")
    private String mDomainKeyName;

    @SerializedName("dkimname")
    private String mDKimName;

    /*
     * >> JWSv3 specific parameters
     */
    @SerializedName("spf")
    @ApiField(ProtocolType.JWS_V3)
    private JWSSpfAuthenticationModel mSpf;

    /**
     * Like spf and dmarc, tagged with ApiField for JWS_V3; without the key it stays null.
     */
    @SerializedName("dkim")
    @ApiField(ProtocolType.JWS_V3)
    private JWSDkimAuthenticationModel mDkim;

    @SerializedName("dmarc")
    @ApiField(ProtocolType.JWS_V3)
    private JWSDmarcAuthenticationModel mDmarc;

    @Override
    public JWSDmarcAuthenticationModel getDmarcAuthentication() {
        return mDmarc;
    }

    @Override
    public JWSSpfAuthenticationModel getSpfAuthentication() {
        return mSpf;
    }

    @Override
    public String getDkimAuthStat() {
        // With the object parsed, its result wins even if the string was also sent; otherwise the
        // flat dkauthStat string, possibly null, is returned.
        return null != mJWSAuthStat ? mJWSAuthStat.getResult() : mAuthStat;
    }

    @Override
    public String getDomainKeyName() {
        return mDomainKeyName;
    }

    @Override
    public String getDkimName() {
        // Same fallback as getDkimAuthStat: the object's domain when present, else the flat
        // dkimname value.
        return null != mJWSAuthStat ? mJWSAuthStat.getDomain() : mDKimName;
    }

    @Override
    public JWSDkimAuthenticationModel getDkimAuthentication() {
        return mDkim;
    }

    @Override
    public boolean isDomainKey() {
        return mDomainKey;
    }
}
