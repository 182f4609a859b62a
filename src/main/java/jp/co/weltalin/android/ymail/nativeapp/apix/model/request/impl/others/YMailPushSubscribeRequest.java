/*
 * Subscribe or unsubscribe request that adds a subflag field to the subscription-check model. The
 * constructor turns the boolean into "1" or "0", and isSubscribed reads it back.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others;

import com.google.gson.annotations.SerializedName;

/**
 * Push通知設定APIリクエスト用モデル
 */
public class YMailPushSubscribeRequest extends YMailPushSubInfoRequest {

    /** 購読設定を表す文字列 */
    private static final String SUBSCRIBE = "1";

    /** 購読設定解除を表す文字列 */
    private static final String UN_SUBSCRIBE = "0";

    /** 購読設定 */
    @SerializedName("subflag")
    private String mSubscription;

    public YMailPushSubscribeRequest(String consumerUri, boolean subscribe) {
        super(consumerUri);

        if (subscribe) {
            mSubscription = SUBSCRIBE;
        } else {
            mSubscription = UN_SUBSCRIBE;
        }
    }

    /**
     * 購読設定かどうかを返します
     *
     * @return 購読設定の場合true
     */
    public boolean isSubscribed() {
        // Putting the constant first makes a null mSubscription give false rather than throw; any
        // value other than "1" also counts as not subscribed.
        return SUBSCRIBE.equals(mSubscription);
    }
}
