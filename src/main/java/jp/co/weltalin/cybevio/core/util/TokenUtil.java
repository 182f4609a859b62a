/*
 * Computes an access-token expiry counted from when an instance was built, clears a user's stored
 * token data through the DataStorage singleton, and reads the user_id claim from an ID token's
 * payload. Only createAccessTokenExp uses instance state; the other methods are static. The
 * one-argument deleteToken looks up the logged-in ID and delegates to the two-argument form.
 */
package jp.co.weltalin.cybevio.core.util;

import android.content.Context;

import java.util.Date;

import auth.storage.DataStorage;

import codec.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TokenUtil.
 */
public class TokenUtil {
    /**
     * Set once in the constructor, so every expiry from one instance counts from the same moment.
     */
    private Date mCreatedDate;

    /**
     * コンストラクタ.
     */
    public TokenUtil() {
        mCreatedDate = new Date();
    }

    /**
     * Access Tokenの有効期限を算出します。 引数にexpires_inを渡し、有効期限（秒単位）を設定します。
     *
     * @param expires_in 有効期限(秒単位)を指定
     * @return long Access Tokenの有効期限
     */
    public long createAccessTokenExp(long expires_in) {
        // UNIX時間 取得時刻からexpires_in秒後がtokenの失効時刻
        long expires = mCreatedDate.getTime() / 1000L + expires_in;

        // 時刻を1分引いておく
        expires -= 60;

        // e.g. created at 5000 ms with expires_in 3600: 5 + 3600 - 60 = 3545 seconds; integer
        // division drops any millisecond remainder.
        return expires;
    }

    /**
     * Token情報を削除します。
     *
     * @param context Context
     */
    public static void deleteToken(Context context) {
        String yid = DataStorage.getInstance().getLoginYid(context);
        deleteToken(context, yid);
    }

    /**
     * Token情報を削除します。
     *
     * @param context Context
     */
    public static void deleteToken(Context context, String yid) {
        DataStorage dm = DataStorage.getInstance();
        // Removes the access token, ID token, raw ID token string and user info stored under that
        // ID, in that order.
        dm.deleteAccessToken(context, yid);
        dm.deleteIdToken(context, yid);
        dm.deleteIdTokenString(context, yid);
        dm.deleteUserInfo(context, yid);
    }

    /**
     * ID TokenのPayloadから、ユーザーIDを取得します。
     *
     * @param token ID Token
     * @return String User Id
     */
    public static String getUserIdFromIdToken(String token) {

        if (StringUtil.isEmpty(token)) {
            return null;
        }

        // ID Tokenは.区切り
        String[] jwt = token.split("\\.", 0);
        String userId = null;

        // Header, payload and signature are required; any other count yields null, e.g. "a.b." is
        // trimmed by limit 0 to two parts.
        if (jwt.length == 3) {

            // Base64でデコード
            String payload = new String(Base64Codec.decode(jwt[1].getBytes(), 10));
            try {
                JSONObject jsonPayload = new JSONObject(payload);
                // getString throws JSONException when user_id is absent, so a missing claim and
                // malformed JSON both leave null.
                userId = jsonPayload.getString("user_id");
            } catch (JSONException jsonException) {
                // 取得できない場合はnullを返す
            }

        }

        return userId;
    }
}
