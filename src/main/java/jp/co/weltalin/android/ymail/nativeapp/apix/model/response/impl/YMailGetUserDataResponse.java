/*
 * Gson-mapped model of the user-data API response, whose result wraps the "data" object. The
 * CASCADE batch table also registers this result class under GetUserData.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel;

/**
 * ユーザーデータ取得APIのレスポンスモデルです。
 */
public class YMailGetUserDataResponse extends YMailApiResponseModel<YMailGetUserDataResponse.YMailGetUserDataResult> {

    /**
     * ユーザーデータ取得APIのリザルトです。<br>
     */
    public static class YMailGetUserDataResult{
        @SerializedName("data")
        private YMailUserModel mData;


        // G E T T E R

        public YMailUserModel getData() {
            return mData;
        }
    }
}
