/*
 * Binds the capitalized JSON keys "Code" and "Message" to two private strings; the class declares
 * no accessors.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiErrorModel;

public class YMailOtherApiError implements IApiErrorModel {

    @SerializedName("Code")
    private String mErrorCode;

    @SerializedName("Message")
    private String mErrorMessage;
}
