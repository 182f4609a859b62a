/*
 * Subscription-check response that wraps the list of subscribe-request models handed to its
 * constructor and inherits the Error field from the error-response base class. The getter returns
 * the list as given.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others.YMailPushSubscribeRequest;

/**
 * Push通知購読確認APIのレスポンスモデル
 */
public class YMailGetPushSubInfoResponse extends YMailOtherApiErrorResponse {

    /** 購読確認の結果リスト */
    private List<YMailPushSubscribeRequest> mSubInfoList;

    public YMailGetPushSubInfoResponse(List<YMailPushSubscribeRequest> subInfoList) {
        mSubInfoList = subInfoList;
    }

    public List<YMailPushSubscribeRequest> getSubInfoList() {
        return mSubInfoList;
    }
}
