/*
 * Gson target for the inboxServices object of a message header, holding organization, company and
 * three URL strings under their JSON keys; it has only getters, so its values come only from
 * deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

public class JWSInboxServiceModel {

    @SerializedName("Organization")
    private String mOrganization;

    @SerializedName("Company")
    private String mCompany;

    @SerializedName("surl")
    private String mUrl;

    @SerializedName("comp_siu")
    private String mCompanyIconUrl;

    @SerializedName("siu")
    private String mIconUrl;

    public String getOrganization() {
        return mOrganization;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCompanyIconUrl() {
        return mCompanyIconUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

}
