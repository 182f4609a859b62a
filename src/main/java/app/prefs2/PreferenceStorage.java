package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.security.keystore.CybeVioSecureException;
import keystore.KeyStoreCipher;
import util.CipherUtils;

/**
 * The login data that is not per account: the secret key, the login YID and YID list, the shared
 * ID tokens, the FIDO log and the migration state. Values arrive already encrypted where
 * DataStorage encrypts them; this class only keeps them.
 * <p>
 * Migration steps of DataStorage.migrate end on the call named for each step, which records the
 * step as done: migrateLegacyCredentials (1), clearSharedYidList (2), clearYidList (3),
 * clearLoginAccounts (4), clearAccountKeyList (5), saveAccountKeyList (the current version).
 */
public class PreferenceStorage extends PrefsReader {

    private static final String FILE_NAME = "cybevio_data_storage";

    /** Version of the stored layout; DataStorage.migrate brings older data up to it. */
    private static final int CURRENT_VERSION = 6;

    private static final String KEY_MIGRATION_VERSION = "migration_version";
    private static final String KEY_LEGACY = "legacy_migrated";
    private static final String KEY_LEGACY_SECRET_KEY = "legacy_secret_key";
    private static final String KEY_SECURE_STORAGE = "secure_storage";
    private static final String KEY_SECRET_KEY = "secret_key";
    private static final String KEY_SECRET_KEY_ENCRYPTED = "secret_key_encrypted";
    private static final String KEY_LOGIN_YID = "login_yid";
    private static final String KEY_LOGIN_ID_TOKEN = "login_id_token";
    private static final String KEY_YID_LIST = "yid_list";
    private static final String KEY_SHARED_YID_LIST = "shared_yid_list";
    private static final String KEY_SHARED_YID_SALT = "shared_yid_salt";
    private static final String KEY_ACCOUNT_KEY_VALUE = "account_key_value";
    private static final String KEY_ACCOUNT_KEY_IV = "account_key_iv";
    private static final String KEY_V1_SHARED_ID_TOKEN = "v1_shared_id_token";
    private static final String KEY_V2_SHARED_ID_TOKEN = "v2_shared_id_token";
    private static final String KEY_SNONCE = "snonce";
    private static final String KEY_FIDO_LOG = "fido_log";

    public PreferenceStorage(Context context) {
        open(context, FILE_NAME);
    }

    public int getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public int getMigrationVersion() {
        return prefs.getInt(KEY_MIGRATION_VERSION, 0);
    }

    public void setMigrationVersion(int version) {
        prefs.edit().putInt(KEY_MIGRATION_VERSION, version).apply();
    }

    /** Records that the data of the old SDK layout was looked at. */
    public void setLegacyFlag(boolean migrated) {
        prefs.edit().putBoolean(KEY_LEGACY, migrated).apply();
    }

    public void setSecureStorageFlag(boolean secure) {
        prefs.edit().putBoolean(KEY_SECURE_STORAGE, secure).apply();
    }

    /**
     * The secret key the old SDK layout kept as plain Base64, or null when there is none and so
     * nothing to migrate.
     */
    public byte[] migrateLegacyKey(Context context, CredentialStore defaultAccountStorage) {
        String legacyKey = getString(KEY_LEGACY_SECRET_KEY);
        if (TextUtils.isEmpty(legacyKey)) {
            return null;
        }
        return CipherUtils.decodeKey(legacyKey);
    }

    /**
     * Ends the legacy step: the default account's store, whose data DataStorage has copied to the
     * account's own store, and the plain legacy key are removed.
     */
    public void migrateLegacyCredentials(Context context, CredentialStore defaultAccountStorage, byte[] secretKey) {
        defaultAccountStorage.clearAllKeys();
        Editor editor = prefs.edit();
        editor.remove(KEY_LEGACY_SECRET_KEY);
        editor.putInt(KEY_MIGRATION_VERSION, 1);
        editor.apply();
    }

    // --- secret key ---

    public String getSecretKeyString() {
        return getString(KEY_SECRET_KEY);
    }

    public boolean isSecretKeyEncrypted() {
        return prefs.getBoolean(KEY_SECRET_KEY_ENCRYPTED, false);
    }

    /** Keeps the secret key in its AndroidKeyStore-encrypted form. */
    public void saveEncryptedSecretKey(String encryptedKey) {
        Editor editor = prefs.edit();
        editor.putString(KEY_SECRET_KEY, encryptedKey);
        editor.putBoolean(KEY_SECRET_KEY_ENCRYPTED, true);
        editor.apply();
    }

    public byte[] decryptSecretKey(String encryptedKey, KeyStoreCipher keyStoreCipher) throws CybeVioSecureException {
        return CipherUtils.decryptKeyWithKeyStore(encryptedKey, keyStoreCipher);
    }

    public void clearSecretKey() {
        Editor editor = prefs.edit();
        editor.remove(KEY_SECRET_KEY);
        editor.remove(KEY_SECRET_KEY_ENCRYPTED);
        editor.apply();
    }

    // --- login YID and YID lists ---

    public String getLoginYidEncrypted() {
        return getString(KEY_LOGIN_YID);
    }

    public void saveLoginYid(String encryptedLoginYid) {
        putString(KEY_LOGIN_YID, encryptedLoginYid);
    }

    public void clearLoginYid() {
        removeKey(KEY_LOGIN_YID);
    }

    public void clearLoginIdToken() {
        removeKey(KEY_LOGIN_ID_TOKEN);
    }

    /** The encrypted login YID list: a comma list in old layouts, the account key map now. */
    public String getYidListString() {
        return getString(KEY_YID_LIST);
    }

    public void saveYidListEncrypted(String encryptedYidList) {
        putString(KEY_YID_LIST, encryptedYidList);
    }

    /** Saves the account key map as the login list and records the layout as current. */
    public void saveAccountKeyList(String accountKeyMapJson, byte[] secretKey) {
        Editor editor = prefs.edit();
        editor.putString(KEY_YID_LIST, CipherUtils.encrypt(accountKeyMapJson, secretKey));
        editor.putInt(KEY_MIGRATION_VERSION, CURRENT_VERSION);
        editor.apply();
    }

    /** Saves the YID of the old default account with the IV it was encrypted with. */
    public void saveAccountKeyPair(String encryptedYid, String iv) {
        Editor editor = prefs.edit();
        editor.putString(KEY_ACCOUNT_KEY_VALUE, encryptedYid);
        editor.putString(KEY_ACCOUNT_KEY_IV, iv);
        editor.apply();
    }

    public String getSharedYidList() {
        return getString(KEY_SHARED_YID_LIST);
    }

    public String getSharedYidSalt() {
        return getString(KEY_SHARED_YID_SALT);
    }

    /** Ends step 1: the list shared by older SDKs is dropped once its accounts were migrated. */
    public void clearSharedYidList(byte[] secretKey) {
        Editor editor = prefs.edit();
        editor.remove(KEY_SHARED_YID_LIST);
        editor.remove(KEY_SHARED_YID_SALT);
        editor.putInt(KEY_MIGRATION_VERSION, 2);
        editor.apply();
    }

    /** Ends step 2. The login list itself stays, as the later steps read it. */
    public void clearYidList(byte[] secretKey) {
        setMigrationVersion(3);
    }

    /** Ends step 3: the old default account's YID pair is no longer needed. */
    public void clearLoginAccounts(byte[] secretKey) {
        Editor editor = prefs.edit();
        editor.remove(KEY_ACCOUNT_KEY_VALUE);
        editor.remove(KEY_ACCOUNT_KEY_IV);
        editor.putInt(KEY_MIGRATION_VERSION, 4);
        editor.apply();
    }

    /** Ends step 4, after the ID tokens of the old layout were removed. */
    public void clearAccountKeyList() {
        setMigrationVersion(5);
    }

    // --- shared ID tokens, snonce and FIDO log ---

    public String getV1SharedIdToken() {
        return getString(KEY_V1_SHARED_ID_TOKEN);
    }

    public void saveV1SharedIdToken(String encryptedIdToken) {
        putString(KEY_V1_SHARED_ID_TOKEN, encryptedIdToken);
    }

    public void clearV1SharedIdToken() {
        removeKey(KEY_V1_SHARED_ID_TOKEN);
    }

    public String getV2SharedIdToken() {
        return getString(KEY_V2_SHARED_ID_TOKEN);
    }

    public void saveV2SharedIdToken(String encryptedIdToken) {
        putString(KEY_V2_SHARED_ID_TOKEN, encryptedIdToken);
    }

    public void clearV2SharedIdToken() {
        removeKey(KEY_V2_SHARED_ID_TOKEN);
    }

    public String getSnonce() {
        return getString(KEY_SNONCE);
    }

    public void saveSnonce(String snonce) {
        putString(KEY_SNONCE, snonce);
    }

    public String getFidoLogString() {
        return getString(KEY_FIDO_LOG);
    }

    public void saveFidoLogJson(String fidoLogJson) {
        putString(KEY_FIDO_LOG, fidoLogJson);
    }
}
