/*
 * Gson-bound response whose result reads a YMailLFUserModel from the "value" key, under the same
 * marker interface as the Cascade variant, which reads "data".
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailLFUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetUserLFDataResult;

public class JWSGetUserLFDataResponse
        extends YMailApiResponseModel<JWSGetUserLFDataResponse.JWSGetUserLFDataResult> {

    public static class JWSGetUserLFDataResult implements IYMailGetUserLFDataResult {

        @SerializedName("value")
        private YMailLFUserModel mData;

        public YMailLFUserModel getData() {
            // Null when "value" is absent.
            return mData;
        }
    }
}
