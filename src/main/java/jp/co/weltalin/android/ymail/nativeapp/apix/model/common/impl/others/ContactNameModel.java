/*
 * Gson binds four name strings: family and given names, and their sound variants. ContactDataField
 * joins family with given, and the two sound parts likewise.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others;

import com.google.gson.annotations.SerializedName;

public class ContactNameModel {

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getFamilyNameSound() {
        return mFamilyNameSound;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getGivenNameSound() {
        return mGivenNameSound;
    }

    @SerializedName("familyName")
    private String mFamilyName;

    @SerializedName("givenName")
    private String mGivenName;

    @SerializedName("familyNameSound")
    private String mFamilyNameSound;

    @SerializedName("givenNameSound")
    private String mGivenNameSound;
}
