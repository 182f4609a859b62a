/*
 * Gson-mapped model of the flag-operation API response. Its result carries the per-message return
 * codes from the "returnCodes" JSON array, a field marked for the CASCADE protocol.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMidErrorInfo;

import protocol.ProtocolType;

/**
 * フラグ操作APIのレスポンスモデルです。
 */
public class YMailFlagMessageResponse extends YMailApiResponseModel<YMailFlagMessageResponse.YMailFlagMessageResult> {

    /**
     * フラグ操作APIのリザルトです。<br>
     */
    public static class YMailFlagMessageResult {

        // C A S C A D E

        @ApiField(ProtocolType.CASCADE)
        @SerializedName("returnCodes")
        private List<YMailMidErrorInfo> mReturnCode; // CASCADE で必要な値

        /**
         * フラグ操作の結果リストを返します。<br>
         * JWSの場合、フィールドが未定義なのでnullを返します。<br>
         *
         * @return フラグ操作結果のリスト（JWSの場合は null）
         */
        public List<YMailMidErrorInfo> getReturnCodes() {
            // Returns the deserialized list directly; it is null when the response has no
            // "returnCodes" key, as with JWS.
            return mReturnCode;
        }
    }
}
