/*
 * Gson-bound response with two nested levels: the result's "value" object holds a "defaultFrom"
 * string, so reaching it takes getResult().getDefaultFrom().
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

public class JWSGetDefaultFromResponse
        extends YMailApiResponseModel<JWSGetDefaultFromResponse.JWSGetDefaultFromResult> {

    public static class JWSGetDefaultFromResult {

        @SerializedName("value")
        private JWSGetDefaultFromAddressResult mResult;

        /**
         * Returns null when "value" is absent, so check it before calling getDefaultFrom.
         */
        public JWSGetDefaultFromAddressResult getResult() {
            return mResult;
        }
    }

    public static class JWSGetDefaultFromAddressResult {

        @SerializedName("defaultFrom")
        private String mDefaultFrom;

        public String getDefaultFrom() {
            return mDefaultFrom;
        }
    }
}
