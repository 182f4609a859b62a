/*
 * Holds a result string and a domain string from the keys result and domain, with getters only, so
 * both values come from deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSDKimAuthStat {

    @SerializedName("result")
    private String mResult;

    @SerializedName("domain")
    private String mDomain;

    public String getDomain() { return mDomain; }

    public String getResult() { return mResult; }

}
