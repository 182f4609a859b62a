/*
 * Request body that Gson serializes under the keys deviceType and deviceToken. The no-argument
 * constructor fills both from fixed defaults, and the class has no setters, so every instance
 * carries the same two values.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others;

import com.google.gson.annotations.SerializedName;

/**
 * デバイストークン用RequestBody実装クラス
 *
 */
public class YMailDeviceTokenRequest {

    /** デフォルトトークンタイプ */
    private static final String DEFAULT_DEVICE_TYPE = "gcm";
    /** デフォルトデバイストークン文字列 */
    private static final String DEFAULT_DEVICE_TOKEN = "ymail_app";

    @SerializedName("deviceType")
    private String mDeviceType;

    @SerializedName("deviceToken")
    private String mToken;

    public YMailDeviceTokenRequest() {
        mDeviceType = DEFAULT_DEVICE_TYPE;
        mToken = DEFAULT_DEVICE_TOKEN;
    }
}
