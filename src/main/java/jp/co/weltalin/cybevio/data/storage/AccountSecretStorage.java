/*
 * Keeps one account's tokens, ID-token claims, IVs and encrypted strings in a private
 * SharedPreferences file. The constructor picks the file, and migrate fills it from another
 * storage, preferring long hex keys and falling back to older plain keys. Each save, load and
 * delete pair then works on one key or a fixed group of keys, each through its own editor and
 * apply. Encrypted values and their IVs sit under separate keys, so callers must save, load and
 * delete both in step. getUserId is the only read that decrypts, using the device key it is given.
 */
package jp.co.weltalin.cybevio.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;
import jp.co.weltalin.cybevio.core.oidc.IdTokenObject;
import jp.co.weltalin.cybevio.data.util.CookieUtil;
import jp.co.weltalin.cybevio.data.util.CryptUtil;

/**
 * User access token storage.
 *
 */
public class AccountSecretStorage extends AbstractSecretStorage {

    /**
     * Base file name; the constructor appends the caller's suffix, so each suffix gets its own
     * separate preferences file.
     */
    private static final String CYBEVIO_SECRET_PREF_NAME = "YConnectSecret4";

    // --------------------------------------------------------------------------------
    // for migration

    private static final String PREF_IV_ACCESS_TOKEN = "iv_access_token";
    /**
     * Code in this file only reads these plain keys, as fallbacks when migrate copies and when
     * getUserId reads; none is written here.
     */
    private static final String PREF_IV_REFRESH_TOKEN = "iv_refresh_token";
    private static final String PREF_IV_ID_TOKEN = "iv_id_token";
    private static final String PREF_ID_TOKEN_STRING = "id_token_string";
    private static final String PREF_USER_INFO_JSON = "user_info_json";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_ACCESS_TOKEN_EXP = "access_token_exp";
    private static final String PREF_ISS = "iss";
    private static final String PREF_AUD = "aud";
    private static final String PREF_USER_ID = "user_id";
    private static final String PREF_EXP = "exp";
    private static final String PREF_IAT = "iat";

    // --------------------------------------------------------------------------------

    private static final String PREF_IV_ACCESS_TOKEN_HASH
            = "4e6d6ae5200bf7ca1db5dfc401452f4c2e1f4d9bcf27e074ce484255db689c7a";
    /**
     * The hex strings are used exactly as written as preference keys; each IV key pairs with the
     * data key that uses the same name without IV.
     */
    private static final String PREF_IV_REFRESH_TOKEN_HASH
            = "4605b608f16489bf0893cd543e095bab45fcf15ce2d6d2ddc41b51e0d61f2c41";
    private static final String PREF_IV_ID_TOKEN_HASH
            = "e9f659ab011922d5370cfd0aef0a61862b855518049bb063a5a7af7545eec669";
    private static final String PREF_ID_TOKEN_STRING_HASH
            = "f8507253488ca335239ffe03c63a484877c8eca9cfabc3784ab4db4cf3a50d79";
    private static final String PREF_IV_ID_TOKEN_STRING_HASH
            = "775caada8270dc0f5075fa1673efe4f51f998ab1ece2ef64daba6c91a5e3429d";

    private static final String PREF_USER_INFO_JSON_HASH
            = "9af1a1abdd3e01cca8cb6c1fbf549e51247b139c950decbfed123d006330491b";
    private static final String PREF_IV_USER_INFO_JSON_HASH
            = "47bad339f44fac917c442865c06ae8d773d17bd465c62a1e33b7fe104b1321d2";
    private static final String PREF_YAHOO_COOKIE_HASH
            = "d7e83e28a04b537e64424546b14caf9b67bad2f28dabce68116e0d372319fa00";
    private static final String PREF_IV_YAHOO_COOKIE_HASH
            = "a82d98fdc9e6d4512035f81e8a10974358d08a2b0df3884a9350ec57af1b0fac";

    /**
     * The save, load and delete methods read and write these keys, and migrate uses them as copy
     * targets.
     */
    private static final String PREF_ACCESS_TOKEN_HASH_PREV
            = "4ba69735ca53765ed6a709edb56c6ea236b7193a3b29a6b390c346f0f4340e4e";
    private static final String PREF_REFRESH_TOKEN_HASH_PREV
            = "6c8a7d4aa21708a432174e4cb5c6cfaf0218f5f3e52f9a76a7d95d2aaade2c83";
    private static final String PREF_ACCESS_TOKEN_EXP_HASH_PREV
            = "bd6ef9abb44b3e967a4d47b390af5c1cd34d8956a660b041e3773db78a9e75d6";
    private static final String PREF_ISS_HASH_PREV
            = "f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06";
    private static final String PREF_AUD_HASH_PREV
            = "4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654";
    private static final String PREF_USER_ID_HASH_PREV
            = "f89d6b6960453241bc5b09b4d0d8ad86d53769e051473350c2bf94e39077967b";
    /**
     * This key has the same plain text as the field it names, and migrate passes no older key for
     * it, so only a value already under this key is copied.
     */
    private static final String PREF_NONCE_HASH_PREV = "nonce";
    private static final String PREF_EXP_HASH_PREV
            = "dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07";
    private static final String PREF_IAT_HASH_PREV
            = "3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae";

    /**
     * With suffix "A", the file opened is the base name followed by "A"; MODE_PRIVATE limits
     * access to this app.
     */
    public AccountSecretStorage(Context context, String suffix) {
        preferences = context.getSharedPreferences(
                CYBEVIO_SECRET_PREF_NAME + suffix, Context.MODE_PRIVATE
        );
    }

    /**
     * Copies every field from secretStorage into this file; for each field, a value under the new
     * key in the source wins over the one under the older key.
     */
    @Override
    public void migrate(Context context, AbstractSecretStorage secretStorage, byte[] deviceKey) {
        // One editor gathers every put in migrate and is applied once at the end, so the copied
        // fields are committed together.
        SharedPreferences.Editor preferences = this.preferences.edit();

        // create iv hash
        copyString(preferences, secretStorage,
                PREF_IV_ACCESS_TOKEN_HASH, PREF_IV_ACCESS_TOKEN
        );
        copyString(preferences, secretStorage,
                PREF_IV_REFRESH_TOKEN_HASH, PREF_IV_REFRESH_TOKEN
        );
        copyString(preferences, secretStorage,
                PREF_IV_ID_TOKEN_HASH, PREF_IV_ID_TOKEN
        );

        // encrypt id token string
        copyEncryptedString(preferences, secretStorage,
                PREF_ID_TOKEN_STRING_HASH, PREF_ID_TOKEN_STRING,
                PREF_IV_ID_TOKEN_STRING_HASH, deviceKey
        );

        // encrypt user info json
        copyEncryptedString(preferences, secretStorage,
                PREF_USER_INFO_JSON_HASH, PREF_USER_INFO_JSON,
                PREF_IV_USER_INFO_JSON_HASH, deviceKey
        );

        // save access token etc.
        copyString(preferences, secretStorage, PREF_ACCESS_TOKEN_HASH_PREV, PREF_ACCESS_TOKEN);
        copyString(preferences, secretStorage, PREF_REFRESH_TOKEN_HASH_PREV, PREF_REFRESH_TOKEN);
        // Unlike copyString, copyLong writes nothing when neither source key holds a value, so any
        // expiry already in this file stays.
        copyLong(preferences, secretStorage, PREF_ACCESS_TOKEN_EXP_HASH_PREV, PREF_ACCESS_TOKEN_EXP);

        copyString(preferences, secretStorage, PREF_ISS_HASH_PREV, PREF_ISS);
        copyString(preferences, secretStorage, PREF_AUD_HASH_PREV, PREF_AUD);
        copyString(preferences, secretStorage, PREF_USER_ID_HASH_PREV, PREF_USER_ID);
        copyLong(preferences, secretStorage, PREF_EXP_HASH_PREV, PREF_EXP);
        copyLong(preferences, secretStorage, PREF_IAT_HASH_PREV, PREF_IAT);
        // A null older key makes copyString look only under the nonce key; if the source has none,
        // null is put, which the editor treats as a removal.
        copyString(preferences, secretStorage, PREF_NONCE_HASH_PREV, null);

        // The cookie is read from the context, not from secretStorage, and is encrypted here
        // because it has no older stored form to copy.
        String cookie = CookieUtil.getYahooCookie(context);
        if (!TextUtils.isEmpty(cookie)) {
            try {
                // Ciphertext and IV come from one encrypt call and are stored under paired keys;
                // if encryption throws, neither key is written.
                CryptUtil.EncryptedData cipher = CryptUtil.encrypt(cookie, deviceKey);
                preferences.putString(PREF_IV_YAHOO_COOKIE_HASH, cipher.getIv());
                preferences.putString(PREF_YAHOO_COOKIE_HASH, cipher.getValue());
            } catch (Exception e) {
                // TODO: 暗号化できないものはどうすればいい？
            }
        }

        // apply commits in memory at once and writes to disk in the background.
        preferences.apply();
    }

    /**
     * save access token object.
     * save access token to storage. also save refresh token if the object has it.
     *
     * @param bearerToken access token will be saved.
     */
    public void saveAccessToken(AccessToken bearerToken) {
        SharedPreferences.Editor editor = preferences.edit();
        // The token and its expiry are always overwritten, even when the token is null.
        editor.putString(PREF_ACCESS_TOKEN_HASH_PREV, bearerToken.getToken());
        editor.putLong(PREF_ACCESS_TOKEN_EXP_HASH_PREV, bearerToken.getExpiration());
        String refreshToken = bearerToken.getRefreshToken();
        // A missing refresh token does not clear the stored one, so a response without a refresh
        // token keeps the earlier one.
        if (refreshToken != null) {
            editor.putString(PREF_REFRESH_TOKEN_HASH_PREV, refreshToken);
        }
        editor.apply();
    }

    /**
     * load access token object.
     *
     * @return access token object.
     */
    public AccessToken loadAccessToken() throws SecretStorageException {
        String accessToken = preferences.getString(PREF_ACCESS_TOKEN_HASH_PREV, null);
        if (accessToken == null) {
            // Only the token itself is required; expiry and refresh token may be missing.
            throw new SecretStorageException("Failed to load Access Token.(HashedKey)", "");
        }
        // A missing expiry comes back as UNSAVED_NUM (-1), which AccessToken receives as is.
        long accessTokenExp = preferences.getLong(PREF_ACCESS_TOKEN_EXP_HASH_PREV, UNSAVED_NUM);
        String refreshToken = preferences.getString(PREF_REFRESH_TOKEN_HASH_PREV, null);

        return new AccessToken(accessToken, accessTokenExp, refreshToken);
    }

    /**
     * delete access token.
     */
    public void deleteAccessToken() {
        // The access-token IV is left in place; deleteIVAccessToken removes it on its own.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_ACCESS_TOKEN_HASH_PREV);
        editor.remove(PREF_ACCESS_TOKEN_EXP_HASH_PREV);
        editor.remove(PREF_REFRESH_TOKEN_HASH_PREV);
        editor.apply();
    }

    /**
     * save iv of access token.
     *
     * @param value iv value.
     */
    public void saveIVAccessToken(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The IV string is stored as given; null removes the key.
        editor.putString(PREF_IV_ACCESS_TOKEN_HASH, value);
        editor.apply();
    }

    /**
     * load iv of access token.
     *
     * @return iv value.
     */
    public String loadIVAccessToken() {
        return preferences.getString(PREF_IV_ACCESS_TOKEN_HASH, null);
    }

    /**
     * delete iv of access token.
     */
    public void deleteIVAccessToken() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_IV_ACCESS_TOKEN_HASH);
        editor.apply();
    }

    /**
     * save iv of user id.
     *
     * @param value iv value.
     */
    public void saveIVUserId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The IV is stored under the ID-token IV key, the same key getUserId reads when decrypting
        // the user id.
        editor.putString(PREF_IV_ID_TOKEN_HASH, value);
        editor.apply();
    }

    /**
     * load iv of user id.
     *
     * @return iv value.
     */
    public String loadIVUserId() {
        return preferences.getString(PREF_IV_ID_TOKEN_HASH, null);
    }

    /**
     * delete iv of user id.
     */
    public void deleteIVUserId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_IV_ID_TOKEN_HASH);
        editor.apply();
    }

    /**
     * save iv of refresh token.
     *
     * @param value iv value.
     */
    public void saveIVRefreshToken(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_IV_REFRESH_TOKEN_HASH, value);
        editor.apply();
    }

    /**
     * load iv of refresh token.
     *
     * @return iv value.
     */
    public String loadIVRefreshToken() {
        return preferences.getString(PREF_IV_REFRESH_TOKEN_HASH, null);
    }

    /**
     * delete iv of refresh token.
     */
    public void deleteIVRefreshToken() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_IV_REFRESH_TOKEN_HASH);
        editor.apply();
    }

    /**
     * save id token object.
     *
     * @param idToken id token object.
     */
    public void saveIdToken(IdTokenObject idToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_ISS_HASH_PREV, idToken.getIss());
        editor.putString(PREF_AUD_HASH_PREV, idToken.getAud());
        editor.putString(PREF_USER_ID_HASH_PREV, idToken.getUserId());
        // The nonce goes under its plain-text key, the same one loadIdToken and deleteIdToken use.
        editor.putString(PREF_NONCE_HASH_PREV, idToken.getNonce());
        // Expiry and issued-at must not be -1 here, or loadIdToken will treat them as missing and
        // throw.
        editor.putLong(PREF_EXP_HASH_PREV, idToken.getExp());
        editor.putLong(PREF_IAT_HASH_PREV, idToken.getIat());
        editor.apply();
    }

    /**
     * load id token object.
     *
     * @return encrypted id token object.
     */
    public IdTokenObject loadIdToken() throws SecretStorageException {
        String iss = preferences.getString(PREF_ISS_HASH_PREV, null);
        String aud = preferences.getString(PREF_AUD_HASH_PREV, null);
        String userId = preferences.getString(PREF_USER_ID_HASH_PREV, null);
        String nonce = preferences.getString(PREF_NONCE_HASH_PREV, null);
        long exp = preferences.getLong(PREF_EXP_HASH_PREV, UNSAVED_NUM);
        long iat = preferences.getLong(PREF_IAT_HASH_PREV, UNSAVED_NUM);

        // All six claims are needed. If exp was never saved, getLong returns -1, which equals
        // UNSAVED_NUM, so the load throws even when the other five are present.
        if (iss == null || aud == null || userId == null || nonce == null
                || exp == UNSAVED_NUM || iat == UNSAVED_NUM) {
            throw new SecretStorageException("Failed to load ID Token.(HashedKey)", "");
        }

        // The constructor takes the user id before aud, an order different from how the values are
        // read above.
        return new IdTokenObject(iss, userId, aud, nonce, exp, iat);
    }

    /**
     * get user id.
     *
     * @param deviceKey secret key.
     * @return user id.
     */
    public String getUserId(byte[] deviceKey) {
        // Tries the current user-id key first and falls back to the older plain key when the first
        // holds no value.
        String user_id = readString(this, PREF_USER_ID_HASH_PREV, PREF_USER_ID);
        String encryptedText = user_id;
        // A null or empty value skips decryption and is returned as is.
        if (!TextUtils.isEmpty(encryptedText)) {
            // The IV is read with the same fallback and may be null if neither key holds it; that
            // case reaches decrypt unchanged.
            String iv = readString(this, PREF_IV_ID_TOKEN_HASH, PREF_IV_ID_TOKEN);
            try {
                user_id = CryptUtil.decrypt(encryptedText, iv, deviceKey);
            } catch (Exception e) {
                // Any decryption failure returns null, never the stored ciphertext.
                return null;
            }
        }
        return user_id;
    }

    /**
     * delete id token.
     */
    public void deleteIdToken() {
        // Removes the same six keys saveIdToken writes; the ID-token IV, ID-token string and user
        // info stay until their own delete methods run.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_ISS_HASH_PREV);
        editor.remove(PREF_AUD_HASH_PREV);
        editor.remove(PREF_USER_ID_HASH_PREV);
        editor.remove(PREF_NONCE_HASH_PREV);
        editor.remove(PREF_EXP_HASH_PREV);
        editor.remove(PREF_IAT_HASH_PREV);
        editor.apply();
    }

    /**
     * save user encrypted id token string.
     *
     * @param idTokenString encrypted id token string.
     */
    public void saveIdTokenString(String idTokenString) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as passed, with no encryption here; its IV is kept separately through
        // saveIVIdTokenString.
        editor.putString(PREF_ID_TOKEN_STRING_HASH, idTokenString);
        editor.apply();
    }

    /**
     * load encrypted id token string.
     *
     * @return encrypted id token string.
     */
    public String loadIdTokenString() {
        // Reads only the hashed key; unlike getUserId, there is no fallback to the older plain
        // key.
        return preferences.getString(PREF_ID_TOKEN_STRING_HASH, null);
    }

    /**
     * delete encrypted id token string.
     */
    public void deleteIdTokenString() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_ID_TOKEN_STRING_HASH);
        editor.apply();
    }

    /**
     * save iv of user id token string.
     *
     * @param value iv value.
     */
    public void saveIVIdTokenString(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Overwriting this IV without also replacing the ID-token string leaves the pair out of
        // step.
        editor.putString(PREF_IV_ID_TOKEN_STRING_HASH, value);
        editor.apply();
    }

    /**
     * load iv of user id token string.
     *
     * @return iv value.
     */
    public String loadIVIdTokenString() {
        return preferences.getString(PREF_IV_ID_TOKEN_STRING_HASH, null);
    }

    /**
     * delete iv of user id token string.
     */
    public void deleteIVIdTokenString() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_IV_ID_TOKEN_STRING_HASH);
        editor.apply();
    }

    /**
     * save user info json.
     *
     * @param userInfoJson user info json.
     */
    public void saveUserInfo(String userInfoJson) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as passed, with no encryption here; its IV goes through saveIVUserInfo under a
        // separate key.
        editor.putString(PREF_USER_INFO_JSON_HASH, userInfoJson);
        editor.apply();
    }

    /**
     * load encrypted user info json.
     *
     * @return encrypted user info.
     */
    public String loadUserInfo() {
        // Returns the stored value without decrypting it; a caller needs loadIVUserInfo to decrypt
        // it.
        return preferences.getString(PREF_USER_INFO_JSON_HASH, null);
    }

    /**
     * delete encrypted user info json.
     */
    public void deleteUserInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_USER_INFO_JSON_HASH);
        editor.apply();
    }

    /**
     * save iv of userinfo.
     *
     * @param value iv of userinfo.
     */
    public void saveIVUserInfo(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writes only the IV; the user info string itself is under a separate key written by
        // saveUserInfo.
        editor.putString(PREF_IV_USER_INFO_JSON_HASH, value);
        editor.apply();
    }

    /**
     * load iv of userinfo.
     *
     * @return iv of userinfo.
     */
    public String loadIVUserInfo() {
        return preferences.getString(PREF_IV_USER_INFO_JSON_HASH, null);
    }

    /**
     * delete iv of userinfo.
     */
    public void deleteIVUserInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREF_IV_USER_INFO_JSON_HASH);
        editor.apply();
    }

    /**
     * load yahooCookie.
     *
     * @return yahooCookie.
     */
    public String loadYahooCookie() {
        // Returns the ciphertext written by migrate or saveCookie's counterpart here, without
        // decrypting it; its IV is under the paired key that loadIVYahooCookie reads.
        return preferences.getString(PREF_YAHOO_COOKIE_HASH, null);
    }

    /**
     * save yahooCookie.
     *
     * @param value yahooCookie.
     */
    public void saveYahooCookie(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the value key is written; its IV must be saved separately through saveIVYahooCookie
        // for the pair to stay usable.
        editor.putString(PREF_YAHOO_COOKIE_HASH, value);
        editor.apply();
    }

    /**
     * load iv of yahooCookie.
     *
     * @return iv of yahooCookie.
     */
    public String loadIVYahooCookie() {
        // No method in this class deletes the cookie keys on their own; deleteAll, inherited from
        // the base class, removes them with everything else.
        return preferences.getString(PREF_IV_YAHOO_COOKIE_HASH, null);
    }

    /**
     * save iv of yahooCookie.
     *
     * @param value iv of yahooCookie.
     */
    public void saveIVYahooCookie(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same key that migrate writes the cookie's IV under, so calling this replaces
        // the IV that migrate stored.
        editor.putString(PREF_IV_YAHOO_COOKIE_HASH, value);
        editor.apply();
    }
}
