/*
 * Gson request model for the push-notification subscription check, keyed by the snake_case names
 * in the SerializedName annotations. The constructor takes only the consumer URI and fills
 * product, topic, consumer URI type and output with fixed values. The user ID arrives later
 * through setUserId, or through setYID from IYMailYIDProvider, which also sets the user ID type,
 * so userid_type stays null until a user ID is supplied.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others;

import com.google.gson.annotations.SerializedName;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IYMailYIDProvider;

/**
 * Push通知購読確認APIリクエスト用モデル
 */
public class YMailPushSubInfoRequest implements IYMailYIDProvider {

    /** デフォルトトピックID(購読チェック用) */
    protected static final String DEFAULT_TOPIC_ID = "new";

    /** デフォルトユーザIDタイプ */
    protected static final String DEFAULT_USER_ID_TYPE = "yid";

    /** デフォルトコンシューマURIタイプ */
    protected static final String DEFAULT_CONSUMER_URI_TYPE = "android";

    /** デフォルトプロダクトID */
    protected static final String DEFAULT_PROD_ID = "mail";

    /** プロダクトID */
    @SerializedName("prod_id")
    protected String mProdId;

    /** トピックID */
    @SerializedName("topic_id")
    protected String mTopicId;

    /** ユーザID */
    @SerializedName("userid")
    protected String mUserId;

    /** ユーザタイプ */
    @SerializedName("userid_type")
    protected String mUserIdType;

    /** コンシューマURI */
    @SerializedName("consumeruri")
    protected String mConsumerUri;

    /** コンシューマURIタイプ */
    @SerializedName("consumeruri_type")
    protected String mConsumerUriType;

    /** outputタイプ */
    @SerializedName("output")
    protected String mOutput;

    /**
     * Subclasses chain here, so every subscription request starts with prod_id "mail", topic_id
     * "new", consumeruri_type "android" and output "json".
     */
    public YMailPushSubInfoRequest(String consumerUri) {
        mProdId = DEFAULT_PROD_ID;
        mTopicId = DEFAULT_TOPIC_ID;
        mConsumerUri = consumerUri;
        mConsumerUriType = DEFAULT_CONSUMER_URI_TYPE;
        mOutput = "json";
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * The ID and its type are assigned together so userid and userid_type never diverge; even a
     * null ID sets the type to "yid".
     */
    public void setUserId(String userId) {
        mUserId = userId;
        mUserIdType = DEFAULT_USER_ID_TYPE;
    }

    /**
     * getYID and setYID map the provider interface onto the userid field, so code that only knows
     * IYMailYIDProvider can fill in the user.
     */
    @Override
    public String getYID() {
        return getUserId();
    }

    @Override
    public void setYID(String yid) {
        setUserId(yid);
    }
}
