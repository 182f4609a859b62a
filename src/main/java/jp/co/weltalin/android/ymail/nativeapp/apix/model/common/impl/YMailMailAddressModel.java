/*
 * Holds an email address and display name, built through the constructor and mapped by Gson to the
 * email and name keys; as a Serializable class it can also pass through Java serialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAddressModel;

@SuppressWarnings("unused")
public class YMailMailAddressModel implements IApiAddressModel, Serializable {

    @SerializedName("email")
    private String mMailAddress;

    @SerializedName("name")
    private String mName;

    public YMailMailAddressModel(String emailAddress, String name) {
        mMailAddress = emailAddress;
        mName = name;
    }

    @Override
    public String getAddress() {
        return mMailAddress;
    }

    @Override
    public String getName() {
        return mName;
    }

}
