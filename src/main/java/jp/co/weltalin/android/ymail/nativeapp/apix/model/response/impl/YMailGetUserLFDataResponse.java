/*
 * Gson-mapped model of a user data response whose result holds the "data" JSON object as a
 * YMailLFUserModel.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailLFUserModel;

/**
 * ユーザーのLFデータ取得APIのレスポンスモデルです。<br>
 */
public class YMailGetUserLFDataResponse extends YMailApiResponseModel<YMailGetUserLFDataResponse.YMailGetUserLFDataResult> {
    public static class YMailGetUserLFDataResult {
        /**
         * Null when the response has no "data" key.
         */
        @SerializedName("data")
        private YMailLFUserModel mData;
    }
}
