/*
 * Keeps secrets and login state in a private SharedPreferences file named by
 * SECRET_COMMON_REPOSITORY_NAME, through the `preferences` field inherited from
 * AbstractSecretStorage. Most methods form save, load and delete sets for one key, and each write
 * uses its own editor applied asynchronously. The static loadSecretKey reads a key from any
 * storage object: it prefers the bit-inverted Base64 form under SECRET_KEY and falls back to the
 * plain Base64 form under DEPRECATED_SECRET_KEY. migrate writes the encoded key, hands the ID
 * token and snonce entries to the inherited copy helpers, and sets the migrated flag in the same
 * batch.
 */
package jp.co.weltalin.cybevio.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.data.util.CryptUtil;

import codec.Base64Codec;

public class CommonSecretStorage extends AbstractSecretStorage {
    // 共通リポジトリ用の定数
    private static final String SECRET_COMMON_REPOSITORY_NAME = "CybeVioSecretCommon";
    private static final String SHARED_SNONCE_KEY = "shared_snonce";
    /**
     * These preference keys are fixed opaque strings, so renaming any of them leaves values
     * already stored on devices unreachable.
     */
    private static final String SHARED_ID_TOKEN_KEY
            = "4e279306f317aebcbd9e7ef4c0517fdc8351bcef83c72d231359659b27fe694f";
    private static final String SHARED_ID_TOKEN_IV_KEY
            = "36eccd448ee78a5e75f2e90253ce559ba6d9a68c2f086397d1d145e3032644e4";
    private static final String SECRET_KEY
            = "6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede";
    /**
     * Key name of the older form of the secret key, read only as a fallback in
     * loadSecretKey(AbstractSecretStorage).
     */
    private static final String DEPRECATED_SECRET_KEY = "secret_key";
    /**
     * Flag set to true by migrate and readable or settable through loadMigrated and saveMigrated.
     */
    private static final String ACCOUNT_MIGRATED = "account_migrated";
    private static final String LOGIN_STATUS_YID = "6f8e359e398825da9e54e7e9983fabaf64a83d267830eafb9e40caca2e5294f5";
    private static final String LOGIN_STATUS_YID_LIST = "c9b2050e4e5879f1cfaa814c0a1669e8ad1d69f78217a8c29f650df93857ecb0";
    private static final String IV_LOGIN_STATUS_YID = "f43d524a03a7d721c61a8277ee892e194c15bdb1e52c739dded650e36f462223";
    private static final String IV_LOGIN_STATUS_YID_LIST = "9450e750d9d6bb84003cb29d966aea8913ee423bcbd9ddc97072d6614479b0cf";

    /**
     * MODE_PRIVATE limits the file to this app, and every instance built with the same context
     * opens the same underlying file.
     */
    public CommonSecretStorage(Context context) {
        preferences = context.getSharedPreferences(
                SECRET_COMMON_REPOSITORY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 秘密鍵を共通リポジトリから取得する。
     * @param o アプリログイン用リポジトリから取得したオブジェクト
     */
    public static byte[] loadSecretKey(AbstractSecretStorage o) {
        // A null result means no usable key: both entries are missing or empty, or the deprecated
        // entry failed to decode.
        byte[] result = null;
        // 共通リポジトリの秘密鍵を取得
        String secretKey = o.preferences.getString(SECRET_KEY, null);
        // TextUtils.isEmpty treats null and "" alike, so an empty stored string also falls through
        // to the deprecated key.
        if (!TextUtils.isEmpty(secretKey)) {
            // The stored form is Base64 of every byte inverted, and CryptUtil undoes both steps;
            // for example, stored bytes 0xFF,0x00 come back as 0x00,0xFF.
            result = CryptUtil.decryptBitOperationForByte(secretKey);
        } else {
            // アプリログインの非推奨化された秘密鍵を取得
            secretKey = o.preferences.getString(DEPRECATED_SECRET_KEY, null);
            if (!TextUtils.isEmpty(secretKey)) {
                try {
                    // The deprecated form is plain Base64 with no bit inversion, read as US-ASCII
                    // bytes.
                    byte[] temp = secretKey.getBytes("US-ASCII");
                    result = Base64Codec.decode(temp, temp.length, 0);
                } catch (Exception e) {
                    // Any encoding or decode exception is swallowed, so a corrupt deprecated key
                    // reads as no key at all.
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * 秘密鍵をアプリログイン用のリポジトリから共通リポジトリへ移行する。
     * @param o アプリログイン用リポジトリから取得したオブジェクト
     * @param secretKey 秘密鍵
     */
    @Override
    public void migrate(Context context, AbstractSecretStorage o, byte[] secretKey) {
        // SECRETKEY移行
        SharedPreferences.Editor editor = preferences.edit();
        // With a null key no SECRET_KEY entry is written and any existing value stays, yet the
        // null key is still passed to copyEncryptedString below.
        if (secretKey != null) {
            editor.putString(SECRET_KEY, CryptUtil.encryptBitOperationForByte(secretKey));
        }

        // SHARED_ID_TOKEN移行
        copyEncryptedString(editor, o, SHARED_ID_TOKEN_KEY, "shared_id_token",
                SHARED_ID_TOKEN_IV_KEY, secretKey);
        // SNONCE移行
        copyString(editor, o, SHARED_SNONCE_KEY, null);
        // フラグをtrueにして保存
        editor.putBoolean(ACCOUNT_MIGRATED, true);
        // apply commits the key, the copied entries and the flag together, updating the in-memory
        // values at once and writing to disk in the background.
        editor.apply();
    }

    /**
     * IDトークンを保存する。
     * @param idToken IDトークン
     */
    public void saveSharedIdToken(String idToken) {
        // The token is stored as given with no encoding; its IV is kept under a separate key
        // through saveIVSharedIdToken.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARED_ID_TOKEN_KEY, idToken);
        editor.apply();
    }

    /**
     * IDトークンを読み込む。
     * @return IDトークン
     */
    public String loadSharedIdToken() {
        // Returns null when the token was never saved or has been deleted.
        return preferences.getString(SHARED_ID_TOKEN_KEY, null);
    }

    /**
     * IDトークンを削除する。
     */
    public void deleteSharedIdToken() {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the token is removed; its IV stays until deleteIVSharedIdToken is called.
        editor.remove(SHARED_ID_TOKEN_KEY);
        editor.apply();
    }

    /**
     * IDトークンの初期化ベクトルを保存する。
     * @param idTokenIv IDトークンの初期化ベクトル
     */
    public void saveIVSharedIdToken(String idTokenIv) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARED_ID_TOKEN_IV_KEY, idTokenIv);
        editor.apply();
    }

    /**
     * IDトークンの初期化ベクトルを読み込む。
     * @return IDトークンの初期化ベクトル
     */
    public String loadIVSharedIdToken() {
        return preferences.getString(SHARED_ID_TOKEN_IV_KEY, null);
    }

    /**
     * IDトークンの初期化ベクトルを削除する。
     */
    public void deleteIVSharedIdToken() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(SHARED_ID_TOKEN_IV_KEY);
        editor.apply();
    }

    /**
     * snonceを保存する。
     * @param snonce snonce
     */
    public void saveSharedSnonce(String snonce) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARED_SNONCE_KEY, snonce);
        editor.apply();
    }

    /**
     * snonceを読み込む。
     * @return snonce
     */
    public String loadSharedSnonce() {
        return preferences.getString(SHARED_SNONCE_KEY, null);
    }

    /**
     * snonceを削除する。
     */
    public void deleteSharedSnonce() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(SHARED_SNONCE_KEY);
        editor.apply();
    }

    /**
     * 秘密鍵を保存する。
     * @param secretKey 秘密鍵
     */
    public void saveSecretKey(String secretKey) {
        // The string is stored unchanged, while loadSecretKey(AbstractSecretStorage) decodes this
        // entry as Base64 of inverted bytes, so a value saved here is only read back as a key if
        // it has that encoded form.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SECRET_KEY, secretKey);
        editor.apply();
    }

    /**
     * 秘密鍵を読み込む。
     * @return 秘密鍵
     */
    public String loadSecretKey() {
        // Returns the raw stored string with no decoding, unlike the static overload that returns
        // key bytes.
        return preferences.getString(SECRET_KEY, null);
    }

    /**
     * 移行済みかどうかを読み込む
     *
     * @return 移行済みかどうか
     */
    public boolean loadMigrated() {
        // Reads false until migrate or saveMigrated(true) has run.
        return preferences.getBoolean(ACCOUNT_MIGRATED, false);
    }

    /**
     * 移行済みかどうかを保存する
     *
     * @param migrated 移行済みかどうか
     */
    public void saveMigrated(boolean migrated) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ACCOUNT_MIGRATED, migrated);
        editor.apply();
    }

    /**
     * 最新ログインYIDを読み込む。
     *
     * @return YID
     */
    public String loadLoginYID() {
        // The YID is stored as given; its IV lives under IV_LOGIN_STATUS_YID.
        return preferences.getString(LOGIN_STATUS_YID, null);
    }

    /**
     * 最新ログインYIDを保存する。
     * @param yid YID
     */
    public void saveLoginYID(String yid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGIN_STATUS_YID, yid);
        editor.apply();
    }

    /**
     * 最新ログインYIDを削除する。
     */
    public void deleteLoginYID() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(LOGIN_STATUS_YID);
        editor.apply();
    }

    /**
     * ログインYIDリストを読み込む。
     *
     * @return YIDリスト
     */
    public String loadLoginYIDList() {
        // The list is kept as one string whose format is set by whoever saves it.
        return preferences.getString(LOGIN_STATUS_YID_LIST, null);
    }

    /**
     * ログインYIDリストを保存する。
     * @param yidList YIDリスト
     */
    public void saveLoginYIDList(String yidList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGIN_STATUS_YID_LIST, yidList);
        editor.apply();
    }

    /**
     * 最新ログインYIDの初期化ベクトルを保存する。
     * @param iv 初期化ベクトル
     */
    public void saveIVLoginYID(String iv) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IV_LOGIN_STATUS_YID, iv);
        editor.apply();
    }

    /**
     * Returns the IV saved by saveIVLoginYID, or null when none is stored.
     */
    public String loadIVLoginYID() {
        return preferences.getString(IV_LOGIN_STATUS_YID, null);
    }

    /**
     * Only the IV is removed; the YID entry stays until deleteLoginYID is called.
     */
    public void deleteIVLoginYID() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(IV_LOGIN_STATUS_YID);
        editor.apply();
    }

    /**
     * Stores the IV that pairs with the LOGIN_STATUS_YID_LIST entry.
     */
    public void saveIVLoginYIDList(String ivYidList) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IV_LOGIN_STATUS_YID_LIST, ivYidList);
        editor.apply();
    }

    /**
     * Returns null when no list IV has been saved.
     */
    public String loadIVLoginYIDList() {
        return preferences.getString(IV_LOGIN_STATUS_YID_LIST, null);
    }
}
