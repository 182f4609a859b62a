/*
 * Holds an error response parsed by Gson: a code, a message, free-form detail entries and
 * validation errors, with the type and display URL looked up by key in the detail map.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiErrorModel;

public class YMailErrorModel implements IApiErrorModel {

    public static final String KEY_RELATED_URL = "displayUrl";
    public static final String KEY_ERROR_TYPE = "type";

    @SerializedName("code")
    private String mErrorCode;

    /**
     * Gson accepts either the message key or the alternate string key for this field.
     */
    @SerializedName(value = "message", alternate = "string")
    private String mErrorMessage;

    @SerializedName("detail")
    private Map<String, Object> mErrorDetail;

    @SerializedName("validationErrors")
    private String[] mValidationErrors;

    public String getCode() {
        return mErrorCode;
    }

    /**
     * Returns null when the detail map or the key's value is absent, otherwise the value's
     * toString, so a detail of {"type":"auth"} gives "auth" from getType.
     */
    public String getDetailValue(String key) {
        if (null == mErrorDetail) {
            return null;
        }

        Object value = mErrorDetail.get(key);
        if (null == value) {
            return null;
        }

        return value.toString();
    }

    public String getMessage() {
        return mErrorMessage;
    }

    public String getType() {
        return getDetailValue(KEY_ERROR_TYPE);
    }

    public String getDisplayUrl() {
        return getDetailValue(KEY_RELATED_URL);
    }

    public String[] getValidationErrors() {
        return mValidationErrors;
    }

}
