/*
 * Keeps OAuth credentials in a SharedPreferences file through PrefsReader: access token, expiry,
 * refresh token, ID token and user ID, each under a fixed hex-string key. The constructor picks
 * the file: either one per lower-cased account name, or, for variant 2, one shared file where each
 * key gets an underscore-and-suffix ending. Save, load and clear methods work on those keys.
 * importFrom, migrateFrom and migrateEncryptedValues move data in from other stores or older key
 * names, decrypting and re-encrypting with a caller-supplied secret through CipherUtils.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;
import util.CipherUtils;
import webview.WebViewSettings;

public class CredentialStore extends PrefsReader {
    /**
     * These fields start as plain constants, and openForVariant appends the suffix to each. Every
     * method that uses a field therefore hits the suffixed name in a variant store. Methods that
     * use string literals instead always hit the unsuffixed name.
     */
    private String accessTokenKey = "60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771";
    private String expiryKey = "bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33";
    private String idTokenKey = "e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0";
    /**
     * Stays empty for per-account stores. openForVariant sets it to an underscore followed by the
     * suffix.
     */
    private String keySuffix = "";
    private String refreshTokenKey = "9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b";
    private String userIdKey = "f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58";

    /**
     * accountName must not be null, because openForAccount lower-cases it.
     */
    public CredentialStore(Context context, String accountName) {
        openForAccount(context, accountName);
    }

    /**
     * Only variant 2 selects the shared file with suffixed keys. Any other value treats base as an
     * account name; for example, variant 1 with base "Bob" opens the same file as the two-argument
     * constructor with "Bob".
     */
    public CredentialStore(Context context, String base, int variant) {
        if (variant == 2) {
            openForVariant(context, base);
        } else {
            openForAccount(context, base);
        }
    }

    /**
     * When WebViewSettings returns a non-empty string, it is encrypted with the secret, and the IV
     * and ciphertext are staged under two keys. An empty string stages nothing. Changes go only
     * into the passed editor, so the caller must apply it.
     */
    private void writeCryptoPrefs(Context context, byte[] secret, Editor editor) {
        String plain = WebViewSettings.getSettings(context);
        if (!TextUtils.isEmpty(plain)) {
            CipherUtils.EncryptedPair pair = CipherUtils.encryptPair(plain, secret);
            editor.putString("a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a", pair.getIv());
            editor.putString("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7", pair.getValue());
        }
    }

    private void openForAccount(Context context, String accountName) {
        // Lower-casing makes account names that differ only in case share a file, so "Bob" and
        // "bob" read and write the same entries.
        open(context, "YConnectSecret4" + accountName.toLowerCase());
    }

    // Uses one shared file and makes the keys unique by appending the suffix.
    private void openForVariant(Context context, String suffix) {
        // With suffix "a1", the expiry key becomes its constant followed by "_a1", and the access,
        // refresh, ID token and user ID keys gain the same ending. keySuffix and str hold the same
        // value.
        open(context, "d9e396d683af4a394e2a36d34b930c071eb653395296d6b204e893b76941728");
        StringBuilder sb = new StringBuilder();
        sb.append("_");
        sb.append(suffix);
        String str = sb.toString();
        this.keySuffix = str;
        StringBuilder sb2 = new StringBuilder();
        sb2.append(this.expiryKey);
        sb2.append(str);
        this.expiryKey = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(this.accessTokenKey);
        sb3.append(this.keySuffix);
        this.accessTokenKey = sb3.toString();
        StringBuilder sb4 = new StringBuilder();
        sb4.append(this.refreshTokenKey);
        sb4.append(this.keySuffix);
        this.refreshTokenKey = sb4.toString();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(this.idTokenKey);
        sb5.append(this.keySuffix);
        this.idTokenKey = sb5.toString();
        StringBuilder sb6 = new StringBuilder();
        sb6.append(this.userIdKey);
        sb6.append(this.keySuffix);
        this.userIdKey = sb6.toString();
    }

    // Copies the unsuffixed entries of another store into this store's keys.
    public void migrateFrom(CredentialStore parent) {
        Editor editor = this.prefs.edit();
        // The parent is read by the unsuffixed constants, while writes go to this store's fields,
        // which may be suffixed. This lets a per-account store seed a variant store. -1 marks a
        // missing expiry, so no expiry is copied in that case.
        long expiry = parent.prefs.getLong("bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33", -1);
        if (expiry != -1) {
            editor.putLong(this.expiryKey, expiry);
        }
        String accessToken = parent.getString("60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771");
        // Missing or empty parent values are skipped, leaving any existing entry in this store
        // unchanged.
        if (!TextUtils.isEmpty(accessToken)) {
            editor.putString(this.accessTokenKey, accessToken);
        }
        String refreshToken = parent.getString("9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b");
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString(this.refreshTokenKey, refreshToken);
        }
        String idToken = parent.getString("e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0");
        if (!TextUtils.isEmpty(idToken)) {
            editor.putString(this.idTokenKey, idToken);
        }
        String userId = parent.getString("f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58");
        if (!TextUtils.isEmpty(userId)) {
            editor.putString(this.userIdKey, userId);
        }
        // All copied entries are written in a single asynchronous apply.
        editor.apply();
    }

    public boolean isTokenEmpty() {
        // Only the ID token is checked, so a store that holds an access token but no ID token
        // still counts as empty.
        return TextUtils.isEmpty(getIdToken());
    }

    public void saveCredentials(AccessToken token) {
        Editor editor = this.prefs.edit();
        // The access token and expiry are always overwritten. The refresh token is written only
        // when the new one is non-empty, so a token without a refresh token keeps the previous
        // one.
        editor.putString(this.accessTokenKey, token.getToken());
        editor.putLong(this.expiryKey, token.getExpiration());
        String refreshToken = token.getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString(this.refreshTokenKey, refreshToken);
        }
        editor.apply();
    }

    public void saveIdToken(String token) {
        putString(this.idTokenKey, token);
    }

    /**
     * The ID token and user ID stay in place, so isTokenEmpty can still return false after this
     * call.
     */
    public void clearCredentials() {
        Editor editor = this.prefs.edit();
        editor.remove(this.accessTokenKey);
        editor.remove(this.expiryKey);
        editor.remove(this.refreshTokenKey);
        editor.apply();
    }

    public void clearLegacyKeys() {
        // Removes six fixed unsuffixed keys, including "nonce", regardless of any variant suffix.
        // Four of them are keys that importFrom fills from the legacy iss, aud, exp and iat
        // entries. clearLegacyTokens removes the same six keys.
        Editor editor = this.prefs.edit();
        editor.remove("f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06");
        editor.remove("4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654");
        editor.remove("d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        editor.remove("nonce");
        editor.remove("dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07");
        editor.remove("3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae");
        editor.apply();
    }

    public void clearIdToken() {
        removeKey(this.idTokenKey);
    }

    /**
     * Removes all five suffixed token keys but leaves other entries in the file. clearAll and
     * clearIfEmpty, by contrast, remove every entry.
     */
    public void clearAllKeys() {
        Editor editor = this.prefs.edit();
        editor.remove(this.expiryKey);
        editor.remove(this.accessTokenKey);
        editor.remove(this.refreshTokenKey);
        editor.remove(this.idTokenKey);
        editor.remove(this.userIdKey);
        editor.apply();
    }

    public void clearUserId() {
        removeKey(this.userIdKey);
    }

    public AccessToken loadCredentials() {
        // Returns null unless both an access token and an expiry are stored, with -1 meaning the
        // expiry is missing. The refresh token in the result may be null.
        AccessToken token = null;
        String accessToken = getString(this.accessTokenKey);
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        long expiresAt = this.prefs.getLong(this.expiryKey, -1);
        if (expiresAt == -1) {
            return null;
        }
        token = new AccessToken(accessToken, expiresAt, getString(this.refreshTokenKey));
        return token;
    }

    public String getIdToken() {
        return getString(this.idTokenKey);
    }

    /**
     * The ciphertext is read under its current key, falling back to the legacy "user_id" entry.
     * The IV is read the same way, falling back to "iv_id_token". A null or empty value is
     * returned unchanged without decryption, and a padding failure during decryption returns null.
     */
    public String getUserId(byte[] secret) {
        String encryptedValue = getStringWithFallback(this, "f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "user_id");
        if (!TextUtils.isEmpty(encryptedValue)) {
            String userIdIv = getStringWithFallback(this, "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", "iv_id_token");
            try {
                encryptedValue = CipherUtils.decrypt(encryptedValue, userIdIv, secret);
            } catch (BadPaddingException e) {
                return null;
            }
        }
        return encryptedValue;
    }

    // Copies all entries from another store, falling back to the legacy key names.
    public void importFrom(Context context, PrefsReader other, byte[] secret) {
        Editor editor = this.prefs.edit();
        // copyString writes the target key even when both lookups find nothing. Putting null
        // through a SharedPreferences editor removes the entry, so a missing source entry clears
        // this store's entry.
        copyString(editor, other, "4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653", "iv_access_token");
        copyString(editor, other, "460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21", "iv_refresh_token");
        copyString(editor, other, "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", "iv_id_token");
        // The ID token and user-info pairs may exist only as plain legacy values.
        // copyEncryptedPair encrypts those during the copy.
        copyEncryptedPair(editor, other, "f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527", "id_token_string", "775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3", secret);
        copyEncryptedPair(editor, other, "9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71", "user_info_json", "47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9", secret);
        copyString(editor, other, "4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4", "access_token");
        copyString(editor, other, "6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f", "refresh_token");
        // Long entries are written only when found, so a missing source value leaves this store's
        // value as it was.
        copyLong(editor, other, "bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33", "access_token_exp");
        copyString(editor, other, "f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06", "iss");
        copyString(editor, other, "4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654", "aud");
        copyString(editor, other, "f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "user_id");
        copyLong(editor, other, "dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07", "exp");
        copyLong(editor, other, "3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae", "iat");
        // "nonce" has no legacy name, so only its own key is read.
        copyString(editor, other, "nonce", null);
        // The web view settings are encrypted and staged in the same editor, so everything from
        // this import is committed in one apply.
        writeCryptoPrefs(context, secret, editor);
        editor.apply();
    }

    // Decrypts the old value/IV pairs, stores them re-encrypted under new keys and drops the old entries.
    public void migrateEncryptedValues(byte[] secret) {
        Editor editor = this.prefs.edit();
        // Every old pair is decrypted before anything new is written. A value whose IV is missing,
        // or that fails to decrypt, comes back as null and is then skipped by putEncrypted.
        String accessToken = decryptValue("4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4", "4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653", secret);
        String refreshToken = decryptValue("6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f", "460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21", secret);
        String idTokenValue = decryptValue("f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527", "775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3", secret);
        String userIdValue = decryptValue("f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", secret);
        String userInfo = decryptValue("9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71", "47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9", secret);
        String encryptedValue = decryptValue("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7", "a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a", secret);
        // Each putEncrypted call uses its own editor and apply, so these writes are committed
        // separately from the batch of removals below.
        putEncrypted(accessToken, secret, "60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771");
        putEncrypted(refreshToken, secret, "9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b");
        putEncrypted(idTokenValue, secret, "e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0");
        putEncrypted(userIdValue, secret, "d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        putEncrypted(userInfo, secret, "f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58");
        putEncrypted(encryptedValue, secret, "a66675c5c30cf16210461afc87dc495c3279ba81cf491256dfd30e104201603c");
        // The old keys are removed whether or not their decryption succeeded, so a value that
        // could not be decrypted is dropped rather than kept.
        editor.remove("4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4");
        editor.remove("4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653");
        editor.remove("6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f");
        editor.remove("460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21");
        editor.remove("f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527");
        editor.remove("775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3");
        editor.remove("f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841");
        editor.remove("e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6");
        editor.remove("9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71");
        editor.remove("47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9");
        editor.remove("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7");
        editor.remove("a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a");
        editor.apply();
    }

    public void clearLegacyTokens(byte[] secret) {
        // Removes the same six fixed keys as clearLegacyKeys.
        Editor editor = this.prefs.edit();
        editor.remove("nonce");
        editor.remove("d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        editor.remove("f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06");
        editor.remove("4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654");
        editor.remove("dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07");
        editor.remove("3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae");
        editor.apply();
    }

    public void clearIfEmpty(byte[] secret) {
        // When no ID token is stored, every entry in the file is removed. In a shared variant
        // file, that includes entries for other suffixes.
        if (isTokenEmpty()) {
            this.prefs.edit().clear().apply();
        }
    }

    public void clearSecret() {
        // Removes only the key where migrateEncryptedValues stores the re-encrypted web view
        // settings value.
        Editor editor = this.prefs.edit();
        editor.remove("a66675c5c30cf16210461afc87dc495c3279ba81cf491256dfd30e104201603c");
        editor.apply();
    }
}
