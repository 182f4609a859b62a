/*
 * Gson-mapped model of the JWS GetDisplayMessage response. The inherited result holds the
 * "message" JSON array as a list, and getMessage exposes only its first entry through the
 * IYMailGetMessageDetailResult interface.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JwsV2MessageDetailModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;

/**
 * JWS のメッセージ詳細取得API (GetDisplayMessage) のレスポンスモデルです。
 */
public class JwsV2MessageDetailResponse extends YMailApiResponseModel<JwsV2MessageDetailResponse.JwsV2MessageDetailResult> {

    /**
     * JWS のメッセージ詳細取得API (GetDisplayMessage) の result を表すクラスです。<br>
     */
    public static class JwsV2MessageDetailResult implements IYMailGetMessageDetailResult {
        @SerializedName("message")
        private List<JwsV2MessageDetailModel> mMessages;

        @Override
        public IApiMessageDetailModel getMessage() {
            // A missing (null) array and an empty array both yield null, so callers must check for
            // null; entries after index 0 are ignored.
            if(mMessages != null && !mMessages.isEmpty()) {
                return mMessages.get(0); // 最初の要素だけ返す
            } else {
                return null;
            }
        }
    }
}
