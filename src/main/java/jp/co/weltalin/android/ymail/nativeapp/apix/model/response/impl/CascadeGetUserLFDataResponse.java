/*
 * Gson-bound response whose result wraps one YMailLFUserModel read from the "data" key, under the
 * same marker interface that the JWS variant implements.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailLFUserModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetUserLFDataResult;

public class CascadeGetUserLFDataResponse
        extends YMailApiResponseModel<CascadeGetUserLFDataResponse.CascadeGetUserLFDataResult> {

    public static class CascadeGetUserLFDataResult implements IYMailGetUserLFDataResult {

        /**
         * Null when "data" is absent, and getData passes that null through to the caller.
         */
        @SerializedName("data")
        private YMailLFUserModel mData;

        public YMailLFUserModel getData() {
            return mData;
        }
    }
}
