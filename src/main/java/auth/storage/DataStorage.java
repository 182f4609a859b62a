/*
 * Keeps the login YID, per-account tokens, shared ID tokens, FIDO logs and a snonce in
 * preference-backed stores, encrypting most string values with one secret key that is loaded
 * lazily and cached in a field. One instance from getInstance owns a lazily created
 * PreferenceStorage, and each account's data lives in a CredentialStore opened under a random UUID
 * account key rather than the YID. getSavedAccountKey finds that key in an encrypted YID-to-key
 * map or creates one, evicting the map's first entry once it exceeds maxAccountKeys. Reads that
 * hit BadPaddingException treat the key as invalid, and most of them delete the unreadable value
 * before returning null. migrate walks a stored version number through six ordered steps, and many
 * public methods synchronize on the instance so the cached key and storage are shared under that
 * lock.
 */
package auth.storage;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.BadPaddingException;

import analytics.AnalyticsTracker;
import app.prefs2.CredentialStore;
import app.prefs2.PreferenceStorage;
import auth.idtoken.IdToken;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.cybevio.data.storage.AccountKeyMap;
import jp.co.weltalin.cybevio.data.storage.FidoLogList;
import jp.co.weltalin.cybevio.security.keystore.CybeVioSecureException;

import keystore.KeyStoreCipher;
import keystore.KeyStoreManager;

import logging.Logger;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

import util.AccountKeyUtils;
import util.CipherUtils;

/**
 * データストレージクラス
 */
public final class DataStorage {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "a";

    /**
     * Created on the first getInstance call under the class lock and reused after that.
     */
    private static DataStorage instance;

    /** 保持可能なアカウントキーの最大数 */
    private int maxAccountKeys = 1;

    /**
     * Stays null until the first getStorage call, so code reaches it through getStorage rather
     * than through the field directly.
     */
    private PreferenceStorage storage;

    /** シークレットキー */
    private byte[] secretKey = null;

    /**
     * コンストラクタ（外部からのnewを禁止）
     */
    private DataStorage() {
    }

    /**
     * PreferenceStorage のインスタンスを取得する（未生成なら生成する）
     *
     * @param context Context
     * @return PreferenceStorage のインスタンス
     */
    private PreferenceStorage getStorage(final Context context) {
        // Only the Context from the first call is used to build the store; Contexts passed later
        // are ignored because the existing instance is returned.
        if (storage == null) {
            storage = new PreferenceStorage(context);
        }
        return storage;
    }

    /**
     * 保存先（PreferenceStorage）を用意する。用意済みなら何もしない。
     *
     * @param context Context
     */
    public synchronized void initialize(final Context context) {
        // Only forces creation of the PreferenceStorage; the secret key is still loaded lazily on
        // the first encrypt or decrypt.
        getStorage(context);
    }

    /**
     * データストレージのインスタンス生成
     *
     * @return データストレージのインスタンス
     */
    public static synchronized DataStorage getInstance() {
        // Checked and assigned inside a static synchronized method, so concurrent first calls end
        // up sharing one instance.
        if (instance == null) {
            instance = new DataStorage();
        }
        return instance;
    }

    /**
     * データストレージが保持可能なアカウントキーの最大数を10にする
     */
    public void setMaxAccountKeys() {
        // Raises the eviction limit used by addAccountKey. With the default of 1, adding a second
        // YID evicts the first one and clears its stored data.
        maxAccountKeys = 10;
    }

    /**
     * 指定したYID（小文字化したもの）のCredentialStoreを取得する
     *
     * @param context Context
     * @param yid YID
     * @return CredentialStore
     */
    public static CredentialStore getAccountStorage(final Context context, final String yid) {
        // Lowercasing uses the default locale, so "Abc" and "abc" open the same CredentialStore.
        String lowerYid = yid.toLowerCase();
        return new CredentialStore(context, lowerYid);
    }

    /**
     * 指定したYIDのCredentialStoreを取得する
     *
     * @param context Context
     * @param yid YID
     * @return CredentialStore
     */
    private CredentialStore getYidStorage(final Context context, final String yid) {
        // Instance-level route to the static lookup, used by the version 1 to 2 migration.
        return getAccountStorage(context, yid);
    }

    /**
     * ユーザーとしてログイン済みの IdTokenStringを登録<br/>
     * ここでは、アカウントキーに対するIDTokenの登録を行う
     *
     * @param context        コンテキスト
     * @param yid            ユーザーのYID
     * @param idTokenString  IDトークン文字列
     */
    public synchronized void saveIdTokenString(final Context context,
                                               final String yid, final String idTokenString) {

        // Empty checks run before any storage access, so invalid input never creates an account
        // key or loads the secret key.
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to save IdTokenString. YID is empty.");
            return;
        }

        if (TextUtils.isEmpty(idTokenString)) {
            Logger.error(TAG,"Failed to save idTokenString. idTokenString is null.");
            return;
        }

        // Resolving the store can itself create and persist a new account key through
        // getSavedAccountKey when the YID has none yet.
        CredentialStore storage = getAccountStorageByKey(context, yid);
        byte[] secretKey = getSecretKey(context);
        // Encrypted with the shared secret key; getIdTokenStringForYid reverses this with
        // CipherUtils.decrypt and the same cached key.
        String encryptedIdTokenString = CipherUtils.encrypt(idTokenString, secretKey);
        storage.saveIdToken(encryptedIdTokenString);
    }

    /**
     * 指定した動作モードのCredentialStoreを取得する
     *
     * @param context Context
     * @param yid YID
     * @param mode CredentialStoreの動作モード
     * @return CredentialStore
     */
    public static CredentialStore getAccountStorageWithMode(final Context context,
            final String yid, final int mode) {

        // Unlike getAccountStorage, the name is used as given without lowercasing;
        // getAccountStorageByKey passes a UUID account key here with mode 2.
        return new CredentialStore(context, yid, mode);
    }

    /**
     * ログインユーザーの IdTokenStringを解除<br/>
     * ここでは、アカウントキーに対するIDTokenの削除を行う
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteIdTokenString(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to delete IdTokenString. YID is empty.");
            return;
        }
        // Clears the account's secret through clearSecret, unlike deleteIdToken, which calls
        // clearIdToken.
        CredentialStore storage = getAccountStorageByKey(context, yid);
        storage.clearSecret();
    }

    /**
     * ログインユーザーの IdTokenStringを解除<br/>
     * ここでは、アカウントキーに対するIDTokenの削除を行う
     *
     * @param context コンテキスト
     */
    public synchronized void deleteLoginIdToken(final Context context) {
        // Uses the decrypted login YID; nothing is cleared when no login YID is stored or when it
        // fails to decrypt.
        String yid = getLoginYid(context);
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to delete IdTokenString. Please login.");
            return;
        }
        deleteIdTokenString(context, yid);
    }

    /**
     * IdTokenオブジェクトを返す<br/>
     * ここでは、アカウントキーに対するIDTokenの取得を行う
     *
     * @param context コンテキスト
     * @return IdToken IdTokenオブジェクト
     */
    public synchronized IdToken getLoginIdToken(final Context context) {
        // Returns null without logging when nobody is logged in, unlike getIdTokenString.
        String yid = getLoginYid(context);
        if (TextUtils.isEmpty(yid)) {
            return null;
        }
        return getIdTokenForYid(context, yid);
    }

    /**
     * IdTokenオブジェクトを返す<br/>
     * ここでは、アカウントキーに対するIDTokenの取得を行う
     *
     * @param context コンテキスト
     * @param yid YID
     * @return IdToken IdTokenオブジェクト
     */
    public synchronized IdToken getIdTokenForYid(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to load IdToken. YID is empty.");
            return null;
        }

        // Null here covers both a missing token and one that failed to decrypt; the latter has
        // already been cleared by getIdTokenStringForYid.
        String idTokenString = getIdTokenStringForYid(context, yid);
        if (idTokenString == null) {
            return null;
        }

        try {
            return new IdToken(idTokenString);
        } catch (Exception e) {
            // IdToken throws IdTokenException without declaring it; any other exception goes on.
            if (!(e instanceof IdTokenException)) throw e;
            // Only an IdTokenException reaches this point. The stored token is cleared so the same
            // unparseable value is not read again, and the method then falls through to return
            // null.
            deleteIdToken(context, yid);
        }

        return null;
    }

    /**
     * IDトークン文字列を返す<br/>
     * ここでは、アカウントキーに対するIDTokenの取得を行う
     *
     * @param context コンテキスト
     * @return IDトークン文字列
     */
    public synchronized String getIdTokenString(final Context context) {
        // Same lookup as getIdTokenStringForYid, but keyed by the decrypted login YID; it logs and
        // returns null when none is stored.
        String yid = getLoginYid(context);
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to load IdTokenString. Please login.");
            return null;
        }
        return getIdTokenStringForYid(context, yid);
    }

    /**
     * IDトークン文字列を返す
     *
     * @param context コンテキスト
     * @param yid YID
     * @return IDトークン文字列
     */
    public synchronized String getIdTokenStringForYid(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to load IdTokenString. YID is empty.");
            return null;
        }

        // The account store is resolved before the empty check, so reading a YID that has no
        // account key yet creates and saves one.
        CredentialStore storage = getAccountStorageByKey(context, yid);
        String information = storage.getIdToken();
        if (TextUtils.isEmpty(information)) {
            return null;
        }
        byte[] secretKey = getSecretKey(context);
        try {
            return CipherUtils.decrypt(information, secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "Failed to load IdTokenString. Secret key is invalid.");
            // A decrypt failure is taken as a changed secret key, and clearSecret removes the
            // stored value so later reads return null at once.
            deleteIdTokenString(context, yid);
        }
        return null;
    }

    /**
     * ログインユーザーのYIDを取得する。
     *
     * @param context Context
     */
    public synchronized String getLoginYid(final Context context) {
        // The secret key is loaded before the empty check, so even with no stored login YID this
        // call can load the key, or generate a new in-memory one.
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        String encryptedLoginYid = storage.getLoginYidEncrypted();
        if (TextUtils.isEmpty(encryptedLoginYid)) {
            return null;
        }
        try {
            return CipherUtils.decrypt(encryptedLoginYid, secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "Failed to load login yid. Secret key is invalid.");
            // Unlike the token readers, an unreadable login YID is left in storage and only null
            // is returned.
            return null;
        }
    }

    /**
     * ログインユーザーのYIDを暗号化して保存.
     *
     * @param context       コンテキスト
     * @param loginYid      ログインするYID
     */
    public synchronized void saveLoginYid(final Context context, final String loginYid) {
        if (TextUtils.isEmpty(loginYid)) {
            Logger.error(TAG,"Failed to save login YID. YID is empty.");
            return;
        }

        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        // Uses the same secret key as the tokens, so if the key becomes unusable the login YID is
        // lost along with them.
        String encryptedLoginYid = CipherUtils.encrypt(loginYid, secretKey);
        storage.saveLoginYid(encryptedLoginYid);
    }

    /**
     * ログインYIDを保存し、そのYIDのアカウントキーを割り当てる
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public void addLoginYidAccountKey(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to add loginYIDAccountKey. YID is empty.");
            return;
        }
        // The login YID is saved first. getSavedAccountKey is then called only for its side effect
        // of creating and persisting an account key when the YID has none, and its return value is
        // discarded.
        saveLoginYid(context, yid);
        getSavedAccountKey(context, yid);
    }

    /**
     * ストレージに保存されているディバイス別のアカウントキー文字列を返す
     *
     * @param context コンテキスト
     * @return アカウントキー文字列
     */
    public synchronized String getLoginYidListString(Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        // Returns the decrypted account-key map text that AccountKeyMap parses, or null when
        // nothing is stored or decryption fails.
        return loadYidListString(storage, secretKey);
    }

    /**
     * ストレージに保存されているディバイス別のアカウントキーリストを返す
     *
     * @param context コンテキスト
     * @return List<String> アカウントキーの文字列のリスト
     */
    public synchronized List<String> getLoginYidList(Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        // Yields only the YIDs, which are the map's keys, and not the account keys; it is null
        // when the stored text is missing or empty.
        return loadAccountKeyList(storage, secretKey);
    }

    /**
     * ストレージに保存されているディバイス別のアカウントキー文字列を保存する
     *
     * @param context コンテキスト
     * @param loginYIDListString アカウントキー文字列
     */
    private void saveLoginYidListString(final Context context, final String loginYIDListString) {
        if (loginYIDListString == null) {
            Logger.error(TAG,"Failed to save loginYIDListString. loginYIDListString is null.");
            return;
        }
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        // Writes the same encrypted slot as saveLoginYidList, so map text and comma-list text
        // replace each other there.
        String encrypt = CipherUtils.encrypt(loginYIDListString, secretKey);
        storage.saveYidListEncrypted(encrypt);
    }

    /**
     * ストレージに保存されているディバイス別のYIDを保存する。
     * この YIDリストは、アカウントキーに対するリストなので誤解のないように注意
     *
     * @param context コンテキスト
     * @param loginYidList YIDを文字列として持つ配列
     */
    private void saveLoginYidList(final Context context, final List<String> loginYidList) {
        if (loginYidList == null) {
            Logger.error(TAG,"Failed to save loginYIDList. loginYIDList is null.");
            return;
        }
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        // Joined with commas: the list ["a","b"] is stored as "a,b", and loadYidList later splits
        // on commas to rebuild it.
        String joinedString = TextUtils.join(",", loginYidList);
        String encrypted = CipherUtils.encrypt(joinedString, secretKey);
        storage.saveYidListEncrypted(encrypted);
    }

    /**
     * アカウントキー文字列から指定のYIDを削除し、ログインYIDと一致すればログインYIDも解除する
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteLoginYidAccountKey(final Context context, String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to delete login yid. YID is empty.");
            return;
        }
        // findYid matches the given YID against the map's keys. When it matches, the stored form
        // is used both to remove the entry and for the login-YID comparison below.
        String savedYid = AccountKeyUtils.findYid(getLoginYidList(context), yid);
        if (savedYid != null) {
            String accountKeysString = getLoginYidListString(context);
            AccountKeyMap accountKeyMap = new AccountKeyMap(accountKeysString);
            accountKeyMap.remove(savedYid);
            // The map is rewritten without the entry, but the removed account's CredentialStore
            // data is not cleared here.
            saveLoginYidListString(context, accountKeyMap.toString());
            yid = savedYid;
        }
        // The case-insensitive match clears the login YID even when the YID was not in the map. If
        // getLoginYid returns null the comparison is false and nothing is cleared.
        if (yid.equalsIgnoreCase(getLoginYid(context))) {
            getStorage(context).clearLoginYid();
        }
    }

    /**
     * YIDリストから指定のYIDを削除し、ログインYIDと一致すればログインYIDも解除する
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteLoginYid(final Context context, String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to delete login yid. YID is empty.");
            return;
        }
        // Works on the comma-list form rather than the account-key map; remove drops only the
        // first matching entry.
        List<String> loginYidList = getLoginYidList(context);
        String savedYid = AccountKeyUtils.findYid(loginYidList, yid);
        if (savedYid != null) {
            loginYidList.remove(savedYid);
            saveLoginYidList(context, loginYidList);
            yid = savedYid;
        }
        // Same login-YID check as deleteLoginYidAccountKey: a match ignoring case clears the
        // stored login YID.
        if (yid.equalsIgnoreCase(getLoginYid(context))) {
            getStorage(context).clearLoginYid();
        }
    }

    /**
     * v1のSharedIDTokenを取得する
     *
     * @param context コンテキスト
     * @return v1のSharedIDToken
     */
    public synchronized String getV1SharedIdToken(final Context context) {
        // Shared ID tokens are stored in the PreferenceStorage itself rather than in any account's
        // CredentialStore.
        PreferenceStorage storage = getStorage(context);
        String encryptedSharedIdToken = storage.getV1SharedIdToken();
        if (TextUtils.isEmpty(encryptedSharedIdToken)) {
            return null;
        }
        // The key is loaded only after a stored value is found, so a missing token never triggers
        // key loading.
        byte[] secretKey = getSecretKey(context);
        try {
            return CipherUtils.decrypt(encryptedSharedIdToken, secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "Failed to load v1SharedIdToken. Secret key is invalid.");
            // An undecryptable token is deleted so the next call returns null without trying
            // again.
            deleteV1SharedIdToken(context);
            return null;
        }
    }

    /**
     * v2のSharedIDTokenを取得する
     *
     * @param context コンテキスト
     * @return v2のSharedIDToken
     */
    public synchronized String getV2SharedIdToken(final Context context) {
        // Same flow as the v1 reader, using the v2 slot and the v2 delete on decrypt failure.
        PreferenceStorage storage = getStorage(context);
        String encryptedSharedIdToken = storage.getV2SharedIdToken();
        if (TextUtils.isEmpty(encryptedSharedIdToken)) {
            return null;
        }
        byte[] secretKey = getSecretKey(context);
        try {
            return CipherUtils.decrypt(encryptedSharedIdToken, secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG, "Failed to load v2SharedIdToken. Secret key is invalid.");
            deleteV2SharedIdToken(context);
            return null;
        }
    }

    /**
     * v1のSharedIDTokenを解除
     *
     * @param context コンテキスト
     */
    public synchronized void deleteV1SharedIdToken(final Context context) {
        // Clears only the v1 slot; the secret key and other values stay as they are.
        PreferenceStorage storage = getStorage(context);
        storage.clearV1SharedIdToken();
    }

    /**
     * v2のSharedIDTokenを解除
     *
     * @param context コンテキスト
     */
    public synchronized void deleteV2SharedIdToken(final Context context) {
        // Clears only the v2 slot; the secret key and other values stay as they are.
        PreferenceStorage storage = getStorage(context);
        storage.clearV2SharedIdToken();
    }

    /**
     * v1のSharedIDTokenを保存する
     *
     * @param context コンテキスト
     */
    public synchronized void saveV1SharedIdToken(
            final Context context, final String v1SharedIdToken) {

        // Empty input is rejected and leaves any previously stored v1 token in place.
        if (TextUtils.isEmpty(v1SharedIdToken)) {
            Logger.error(TAG, "Failed to save v1SharedIdToken. v1SharedIdToken is null.");
            return;
        }

        byte[] secretKey = getSecretKey(context);
        // Encrypted before writing; getV1SharedIdToken decrypts it with the same cached key.
        String encryptedPreSharedIdToken = CipherUtils.encrypt(v1SharedIdToken, secretKey);

        PreferenceStorage storage = getStorage(context);
        storage.saveV1SharedIdToken(encryptedPreSharedIdToken);
    }

    /**
     * v2のSharedIDTokenを保存する
     *
     * @param context コンテキスト
     */
    public synchronized void saveV2SharedIdToken(
            final Context context, final String v2SharedIdToken) {

        // Empty input is rejected and leaves any previously stored v2 token in place.
        if (TextUtils.isEmpty(v2SharedIdToken)) {
            Logger.error(TAG, "Failed to save v2SharedIdToken. v2SharedIdToken is null.");
            return;
        }

        byte[] secretKey = getSecretKey(context);
        // Encrypted before writing; getV2SharedIdToken decrypts it with the same cached key.
        String encryptedPreSharedIdToken = CipherUtils.encrypt(v2SharedIdToken, secretKey);

        PreferenceStorage storage = getStorage(context);
        storage.saveV2SharedIdToken(encryptedPreSharedIdToken);
    }

    /**
     * 指定のアカウントのアカウントキーに対するトークン等をすべて解除する
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public void clearAccountData(final Context context, final String yid) {
        // An empty YID does nothing. Otherwise the account key is resolved through
        // getSavedAccountKey, which adds a new map entry when the YID has none.
        if (!TextUtils.isEmpty(yid)) {
            CredentialStore credentialStoreForAccountKey = getAccountStorageByKey(context, yid);
            credentialStoreForAccountKey.clearAllKeys();
        }
    }

    /**
     * 指定のアカウントのアカウントキーでCredentialStoreを取得する
     *
     * @param context コンテキスト
     * @param yid YID
     * @return CredentialStore
     */
    private CredentialStore getAccountStorageByKey(final Context context, final String yid) {
        String savedAccountKey = getSavedAccountKey(context, yid);
        // Per-account stores are always opened under the account key in mode 2, never under the
        // YID itself.
        return getAccountStorageWithMode(context, savedAccountKey, 2);
    }

    /**
     * ユーザーに割り当てられたアカウントキーを取得する<br/>
     * 保存リストからアカウントキーを取得できなかった場合、
     * 新規でアカウントキーを生成して保存する
     *
     * @param context コンテキスト
     * @param loginYid ログイン成功したYID
     * @return アカウントキー文字列
     */
    public synchronized String getSavedAccountKey(final Context context, final String loginYid) {
        if (TextUtils.isEmpty(loginYid)) {
            Logger.error(TAG,"Failed to get savedAccountKey. YID is empty.");
            return null;
        }
        // Read from persisted storage on every call, so changes made to an in-memory map elsewhere
        // are not seen until they are saved.
        final String accountKeysString = getLoginYidListString(context);
        final AccountKeyMap accountKeyMap = new AccountKeyMap(accountKeysString);
        // For the stored map {"alice":"k1"}, "alice" yields "k1". A YID with no match leaves
        // savedAccountKey empty or null, so a new key is created below.
        String savedAccountKey = accountKeyMap.getValue(
                AccountKeyUtils.findYid(accountKeyMap.getKeys(), loginYid));

        // A new key is made only when the lookup gives nothing, so repeated calls for the same YID
        // return the same saved key.
        if (TextUtils.isEmpty(savedAccountKey)) {
            // すでにYIDが割り当て済みのユーザーのアカウントキー文字列を取得できなかったので、
            // 新規でアカウントキーを生成し、ストレージへ保存
            return addAccountKey(context, loginYid, accountKeyMap);
        }
        return savedAccountKey;
    }

    /**
     * YIDを追加して、ストレージへ書き込む<br/>
     * 最大数を超えた場合は最初のアカウントを削除する
     *
     * @param context コンテキスト
     * @param loginYid 追加するYID
     * @param accountKeyMap アカウントキーのマップ
     * @return アカウントキー
     */
    private synchronized String addAccountKey(
            final Context context, final String loginYid,
            final AccountKeyMap accountKeyMap) {
        // Random UUID text, 36 characters with hyphens, so account keys do not reveal the YID.
        String accountKey = newAccountKey();
        accountKeyMap.addAccount(loginYid, accountKey);

        // One eviction per call keeps the map at maxAccountKeys when it started within the limit.
        // For example, with the default of 1, {"alice":"k1"} plus "bob" becomes size 2, so "alice"
        // is removed.
        if (accountKeyMap.size() > maxAccountKeys) {
            String firstKey = accountKeyMap.getFirstKey();
            accountKeyMap.remove(firstKey);
            // Runs before the updated map is saved, so getSavedAccountKey still finds the evicted
            // YID's old key in storage and clears that store. Saving first would make it create a
            // fresh key for that YID instead.
            clearAccountData(context, firstKey);
        }

        // アカウントキーリストを保存
        saveLoginYidListString(context, accountKeyMap.toString());
        return accountKey;
    }

    /**
     * ユーザーとしてログイン済みの FidoLogListを登録<br/>
     *
     * @param context     コンテキスト
     * @param fidoLogList FidoLogList
     */
    public synchronized void saveFidoLogList(final Context context,
                                             final FidoLogList fidoLogList) {

        PreferenceStorage storage = getStorage(context);
        // Stored as plain text from FidoLogList.toString without the secret key; getFidoLogList
        // parses it back into FidoLogList with Gson.
        storage.saveFidoLogJson(fidoLogList.toString());
    }

    /**
     * ログインユーザーの FidoLogList1ユーザー分のエントリの保存<br/>
     * ここでは、アカウントキーに対するログの追加を行う
     *
     * @param context コンテキスト
     * @param yid YID
     * @param fidoLog FidoLogオブジェクト
     */
    public synchronized void saveFidoLogEntry(
            final Context context, final String yid, final FidoLogList.FidoLog fidoLog) {

        // Logs are keyed by account key, not YID, so this may first create and save an account key
        // for the YID.
        String accountKey = getSavedAccountKey(context, yid);
        FidoLogList fidoLogList = getFidoLogList(context);
        // With no stored list yet, a fresh one is started so the first entry can still be saved.
        if (fidoLogList == null) {
            // null の場合は 空のリストを作成する
            fidoLogList = new FidoLogList();
        }
        fidoLogList.put(accountKey, fidoLog);
        // The whole list is rewritten on every single-entry save.
        saveFidoLogList(context, fidoLogList);
    }

    /**
     * ログインユーザーの FidoLogList1ユーザー分エントリの取得<br/>
     * ここでは、アカウントキーに対するログの取得を行う
     *
     * @param context コンテキスト
     * @param yid YID
     * @return FidoLog1ユーザー分のログ
     */
    public synchronized FidoLogList.FidoLog getFidoLogEntry(
            final Context context, final String yid) {
        // Even this read can create and persist an account key for a YID that has none.
        String accountKey = getSavedAccountKey(context, yid);
        FidoLogList fidoLogList = getFidoLogList(context);
        if (fidoLogList == null) {
            // nullの場合はなし
            return null;
        }
        // An existing list that has no entry for this account key is handled by FidoLogList.get.
        return fidoLogList.get(accountKey);
    }

    /**
     * FidoLogListを取得<br/>
     *
     * @param context コンテキスト
     * @return FidoLogList
     */
    public FidoLogList getFidoLogList(final Context context) {
        PreferenceStorage storage = getStorage(context);
        String fidoLogString = storage.getFidoLogString();
        // A missing or empty string gives null rather than an empty list, which both callers check
        // for.
        if (TextUtils.isEmpty(fidoLogString)) {
            return null;
        } else {
            Gson gson = new Gson();
            // Gson throws on malformed JSON, so a corrupted stored string surfaces as an exception
            // here.
            return gson.fromJson(fidoLogString, FidoLogList.class);
        }
    }

    /**
     * Snonceを取得
     *
     * @param context コンテキスト
     * @return Snonce SnonceのString
     */
    public synchronized String getSnonce(final Context context) {
        PreferenceStorage storage = getStorage(context);
        // Returned exactly as stored, with no decryption, unlike the token values.
        return storage.getSnonce();
    }

    /**
     * Snonceを保存
     *
     * @param context コンテキスト
     */
    public synchronized void saveSnonce(final Context context, final String snonce) {
        // Empty input is rejected and leaves any earlier snonce in place.
        if (TextUtils.isEmpty(snonce)) {
            Logger.error(TAG,"Failed to save snonce. snonce is null.");
            return;
        }

        PreferenceStorage storage = getStorage(context);
        // Stored without encryption.
        storage.saveSnonce(snonce);
    }

    /**
     * ユーザーのアクセストークンデータ文字列を登録する<br/>
     * ここでは、アカウントキーに対するトークンの保存を行う<br/>
     *
     * @param context コンテキスト
     * @param yid Yid
     * @param accessToken AccessToken値
     */
    public synchronized void saveAccessToken(
            final Context context, final String yid, final AccessToken accessToken) {

        // Both checks run before getAccountStorageByKey, so rejected input never creates an
        // account key.
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to save AccessToken. YID is empty.");
            return;
        }

        if (accessToken == null) {
            Logger.error(TAG,"Failed to save AccessToken. token is null.");
            return;
        }

        CredentialStore storage = getAccountStorageByKey(context, yid);
        byte[] secretKey = getSecretKey(context);
        // Only the token strings are encrypted; the expiration is copied through as a plain long.
        String encryptedToken = CipherUtils.encrypt(accessToken.getToken(), secretKey);
        String refreshToken = accessToken.getRefreshToken();
        long expirationTime = accessToken.getExpiration();
        String encryptedRefreshToken = null;
        // An empty refresh token stays null, so getAccessTokenForYid can choose the constructor
        // without a refresh token.
        if (!TextUtils.isEmpty(refreshToken)) {
            encryptedRefreshToken = CipherUtils.encrypt(refreshToken, secretKey);
        }
        // The encrypted values are wrapped in an AccessToken only so CredentialStore can save them
        // together.
        AccessToken encryptedAccessToken = new AccessToken(encryptedToken, expirationTime, encryptedRefreshToken);
        storage.saveCredentials(encryptedAccessToken);
    }

    /**
     * ユーザーのアクセストークンデータ文字列を解除する
     * ここでは、アカウントキーに対するAccessTokenの削除を行う<br/>
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteAccessToken(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to delete AccessToken. YID is empty.");
            return;
        }
        CredentialStore storage = getAccountStorageByKey(context, yid);
        // Removes the credentials saved by saveAccessToken; the account's ID token is left alone.
        storage.clearCredentials();
    }

    /**
     * AccessTokenオブジェクトを取得<br/>
     * ここでは、アカウントキーに対するAccessTokenの取得を行う<br/>
     *
     * @param context コンテキスト
     * @return AccessToken
     */
    public synchronized AccessToken getAccessToken(final Context context) {
        // Resolves the decrypted login YID first; it logs and returns null when none is stored.
        String yid = getLoginYid(context);
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to load AccessToken. Please login.");
            return null;
        }
        return getAccessTokenForYid(context, yid);
    }

    /**
     * AccessTokenオブジェクトを取得<br/>
     * ここでは、アカウントキーに対するAccessTokenの取得を行う<br/>
     *
     * @param context コンテキスト
     * @param yid YID
     * @return AccessToken
     */
    public synchronized AccessToken getAccessTokenForYid(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to load AccessToken. YID is empty.");
            return null;
        }

        // The store and key are resolved before knowing whether any credentials exist, so a read
        // can create an account key.
        CredentialStore storage = getAccountStorageByKey(context, yid);

        byte[] secretKey = getSecretKey(context);

        AccessToken accessToken = storage.loadCredentials();
        if (accessToken == null) {
            return null;
        }
        String token;
        try {
            // A decrypt failure deletes every stored credential for the account, not just the
            // token.
            token = CipherUtils.decrypt(accessToken.getToken(), secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG,"Failed to load AccessToken. Secret key is invalid.");
            deleteAccessToken(context, yid);
            return null;
        }
        long expiration = accessToken.getExpiration();
        String refreshToken = accessToken.getRefreshToken();

        AccessToken tempAccessToken;
        // saveAccessToken stores null for an empty refresh token, so only a non-null value is
        // decrypted here.
        if (refreshToken != null) {
            String decryptedRefreshToken;
            try {
                decryptedRefreshToken = CipherUtils.decrypt(refreshToken, secretKey);
            } catch (BadPaddingException e) {
                Logger.error(TAG,"Failed to load AccessToken. Secret key is invalid.");
                // A refresh token that fails to decrypt also discards the access token that did
                // decrypt, so the result is all or nothing.
                deleteAccessToken(context, yid);
                return null;
            }
            tempAccessToken = new AccessToken(token, expiration, decryptedRefreshToken);
        } else {
            tempAccessToken = new AccessToken(token, expiration);
        }
        return tempAccessToken;
    }

    /**
     * アカウントキーに対するIDトークンを解除
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteIdToken(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG, "Failed to delete IdToken. YID is empty.");
            return;
        }

        CredentialStore storage = getAccountStorageByKey(context, yid);
        // clearIdToken, unlike clearSecret, which deleteIdTokenString uses after a decrypt
        // failure.
        storage.clearIdToken();
    }

    /**
     * ユーザーのユーザー情報文字列を解除
     *
     * @param context コンテキスト
     * @param yid YID
     */
    public synchronized void deleteUserInfo(final Context context, final String yid) {
        if (TextUtils.isEmpty(yid)) {
            Logger.error(TAG,"Failed to delete UserInfo. YID is empty.");
            return;
        }
        CredentialStore storage = getAccountStorageByKey(context, yid);
        // Clears only the account's user id entry in the CredentialStore.
        storage.clearUserId();
    }

    /**
     * シークレットキーをセキュアストレージに保存するかのフラグを設定する
     *
     * @param context コンテキスト
     * @param isSecure true：セキュアストレージに保存する / false：セキュアストレージに保存しない
     */
    public void setSecureStorageFlag(final Context context, final boolean isSecure) {
        PreferenceStorage storage = getStorage(context);
        // Only records the flag; this method does not encrypt, move or reload the key.
        storage.setSecureStorageFlag(isSecure);
    }

    /**
     * トークン等の保存用の暗号化キーを取得.
     * キャッシュがなければストレージから読み込む
     *
     * @param context コンテキスト
     * @return secretKey
     */
    private byte[] getSecretKey(final Context context) {

        // Fast path without taking the lock; loadSecretKey checks the field again while holding
        // it.
        if (secretKey != null) {
            // 既にある場合
            return secretKey;
        }

        // 保存されていない場合、キャッシュにデータを設定して返す
        // keystoreで安全に保存されていれば、ここで復号される
        return loadSecretKey(context);
    }

    /**
     * ストレージからキーを取得
     *
     * @param context コンテキスト
     * @return シークレットキー
     */
    private synchronized byte[] loadSecretKey(final Context context) {

        // Checked again under the lock, so two callers that both missed the cache do not each load
        // or generate a key.
        if (secretKey != null) {
            return secretKey;
        }

        PreferenceStorage storage = getStorage(context);
        String key = storage.getSecretKeyString();
        byte[] tempSecretKey = null;
        // An empty stored string skips both decode paths and falls through to key generation.
        if (!TextUtils.isEmpty(key)) {
            // null でない場合はシークレットキーの復号処理を実行する
            if (hasEncryptedSecretKey(context)) {
                // The stored string is decrypted through the KeyStore only when
                // hasEncryptedSecretKey says it was saved encrypted.
                KeyStoreCipher keyStoreCipher = KeyStoreManager.getKeyStoreCipher(context);
                try {
                    tempSecretKey = storage.decryptSecretKey(key, keyStoreCipher);
                } catch (CybeVioSecureException e) {
                    Logger.warn(TAG, "Failed to decrypt the SecretKey.");
                    // シークレットキーの復号に失敗したので、保存されているトークン関連情報（SecretKey含む）をすべて削除
                    storage.clearLoginYid();
                    storage.clearV1SharedIdToken();
                    storage.clearV2SharedIdToken();
                    storage.clearSecretKey();
                    storage.clearLoginIdToken();

                    // Analyticsにシークレットキー復号エラーを送信
                    String clientId = YJLoginManager.getInstance().getClientId();
                    // The analytics event is sent only when a client id is available.
                    if (!TextUtils.isEmpty(clientId)) {
                        AnalyticsTracker tracker = new AnalyticsTracker(context, clientId);
                        tracker.trackEvent("getSecretKey_error", e.getMessage());
                    }

                    // 新しい SecretKey を割り当てる
                    tempSecretKey = secretKey = jp.co.weltalin.cybevio.data.cipher.AesCipher.generateKey();

                    // 取得した SecretKey を暗号化して保存する
                    try {
                        // The fresh key was already cached in the field, so this process keeps
                        // using it even if saving it fails below.
                        String encryptedKey = CipherUtils.encryptKeyWithKeyStore(
                                tempSecretKey, keyStoreCipher);
                        // If KeyStore encryption fails, nothing is saved and the new key lives
                        // only in memory for this process.
                        storage.saveEncryptedSecretKey(encryptedKey);
                    } catch (CybeVioSecureException ee) {
                        // SecretKey が KeyStore で暗号化できなければ、
                        // 暗号化 SecretKey には保存しない
                    }
                    // Returns early so the plain decodeKey path below is not tried on the
                    // KeyStore-encrypted string.
                    return secretKey;
                }
            }

            if (tempSecretKey == null) {
                // Reached when the key is not flagged as encrypted or KeyStore decryption gave
                // null; the stored text is then decoded as a plain key.
                tempSecretKey = CipherUtils.decodeKey(key);
            }
        }

        if (tempSecretKey == null) {
            // No usable stored key, so a new one is generated. This method caches it in the field
            // but does not write it to storage.
            tempSecretKey = jp.co.weltalin.cybevio.data.cipher.AesCipher.generateKey();
        }
        // All later getSecretKey calls return this cached array without going back to storage.
        secretKey = tempSecretKey;

        return tempSecretKey;
    }

    /**
     * SecretKeyKeyStore 暗号化チェック<br/>
     * KeyStore暗号化されていたら true
     *
     * @param context コンテキスト
     * @return KeyStore暗号化されたシークレットキーがあれば true
     */
    public boolean hasEncryptedSecretKey(final Context context) {
        PreferenceStorage storage = getStorage(context);
        // Needs both the flag and a non-empty key string; a flag still set after the key was
        // cleared gives false.
        boolean isSecretKeyEncrypted = storage.isSecretKeyEncrypted();
        if (!isSecretKeyEncrypted) {
            // 暗号化されていない
            return false;
        }
        String encryptedSecretKey = storage.getSecretKeyString();
        return !TextUtils.isEmpty(encryptedSecretKey);
    }

    /**
     * シークレットキーの暗号化
     *
     * @param context コンテキスト
     */
    public void encryptSecretKeyWithKeyStore(final Context context) {
        KeyStoreCipher keyStoreCipher = KeyStoreManager.getKeyStoreCipher(context);
        // getSecretKey may generate a new key first; that key is then encrypted and saved here.
        byte[] key = getSecretKey(context);
        String encryptedKey;
        try {
            encryptedKey = CipherUtils.encryptKeyWithKeyStore(key, keyStoreCipher);
        } catch (CybeVioSecureException e) {
            Logger.warn(TAG, "Failed to encrypt the SecretKey.");

            // Analyticsにシークレットキー暗号化エラーを送信
            String clientId = YJLoginManager.getInstance().getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                AnalyticsTracker tracker = new AnalyticsTracker(context, clientId);
                tracker.trackEvent("encryptLocaleKey_error", e.getMessage());
            }

            // 保存されているSecretKeyを解除
            PreferenceStorage storage = getStorage(context);
            // On failure the stored key is cleared, but the cached field is kept, so this process
            // goes on with the in-memory key while a later process finds no stored key.
            storage.clearSecretKey();
            return;
        }
        PreferenceStorage storage = getStorage(context);
        // Saved only after encryption succeeds, replacing whatever key string was stored before.
        storage.saveEncryptedSecretKey(encryptedKey);

        Logger.info(TAG,"Complete encrypt SecretKey by KeyStore.");
    }

    /**
     * ストレージのデータの移行を行う<br/>
     *
     * @param context コンテキスト
     */
    public synchronized void migrate(final Context context) {
        // 現在のストレージバージョンの確認
        PreferenceStorage storage = getStorage(context);
        int migrationVersion = storage.getMigrationVersion();
        int currentVersion = storage.getCurrentVersion();

        // Equal versions mean migration already ran, so this returns before any key loading.
        if (migrationVersion == currentVersion) {
            // ストレージのバージョンと 現在のバージョンが一致の場合はすでに移行済み
            return;
        }

        Logger.debug(TAG, "Migration version : " + migrationVersion);
        // バージョン毎に順番にデータの移行を行う
        if (migrationVersion == 0) {
            // Each step runs only if the version read back after the previous step equals its
            // start value. For example, a stored 3 runs the 3-to-4 step, then the 4-to-5 step only
            // if 4 is stored next.
            migrateLegacyLoginData(context);
            // Version 0 with no legacy key stores the current version directly, so every later
            // step is skipped.
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 0 to 1");
        }
        if (migrationVersion == 1) {
            migrateAccountDataV1(context);
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 1 to 2");
        }
        if (migrationVersion == 2) {
            migrateAccountDataV2(context);
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 2 to 3");
        }
        if (migrationVersion == 3) {
            migrateLoginAccount(context);
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 3 to 4");
        }
        if (migrationVersion == 4) {
            migrateIdTokensV4(context);
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 4 to 5");
        }
        if (migrationVersion == 5) {
            migrateAccountKeys(context);
            migrationVersion = storage.getMigrationVersion();
            Logger.debug(TAG, "Data migration completed from 4 to 5");
        }
        // Logs completion only when the steps reached the current version; otherwise it returns
        // without logging.
        if (migrationVersion == currentVersion) {
            Logger.debug(TAG, "DataStorage migration completed!!");
        }
    }

    /**
     * ユーザーに割り当てている固有のアカウントキーを作成する
     *
     * @return アカウントキー
     */
    private synchronized String newAccountKey() {
        // Random, so two calls practically never give the same account key.
        return UUID.randomUUID().toString();
    }

    /**
     * Version 0 から Version 1 へのデータ移行<br/>
     *
     * @param context コンテキスト
     */
    private void migrateLegacyLoginData(final Context context) {
        PreferenceStorage storage = getStorage(context);
        CredentialStore defaultAccountStorage = new CredentialStore(
                context, "default_yid");

        // Legacy data is read from the store named default_yid; a null key means there is nothing
        // to migrate.
        byte[] key = storage.migrateLegacyKey(context, defaultAccountStorage);
        if (key == null) {
            // デフォルトのアカウントの Storage に 鍵が保存されていない => 移行するデータがない
            storage.setLegacyFlag(true);
            // Jumps straight to the current version, which makes migrate skip all later steps.
            storage.setMigrationVersion(storage.getCurrentVersion());
            return;
        }

        // 移行先の鍵に設定
        secretKey = key;

        // 暗号化されているので、YIDを復号
        String yid = defaultAccountStorage.getUserId(key);
        // The legacy key was cached in the field just above, so all later encrypts and decrypts in
        // this process use it. Account data is copied only when the decrypted YID is non-empty.
        if (!TextUtils.isEmpty(yid)) {
            // YIDに対する Storage へデフォルトのアカウントのデータを移行
            CredentialStore accountStorage = getAccountStorage(context, yid);
            accountStorage.importFrom(context, defaultAccountStorage, key);

            // 暗号化したYIDを保存
            CipherUtils.EncryptedPair encryptedPair = CipherUtils.encryptPair(yid, key);
            // The encrypted YID and its IV are stored as separate values.
            storage.saveAccountKeyPair(encryptedPair.getValue(), encryptedPair.getIv());
        }
        // デフォルトのアカウントの認証情報を移行
        storage.migrateLegacyCredentials(context, defaultAccountStorage, key);
    }

    /**
     * Version 1 から Version 2 へのデータ移行<br/>
     *
     * @param context コンテキスト
     */
    private void migrateAccountDataV1(final Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);

        List<String> yids = loadSharedYidList(storage, secretKey);
        if (yids != null) {
            for (String yid : yids) {
                CredentialStore accountStorage = getYidStorage(context, yid);
                // Each YID store's values are handled with the current secret key.
                accountStorage.migrateEncryptedValues(secretKey);
            }
        }
        // Cleared even when the list was missing or unreadable, so this step does not rerun on the
        // same data.
        storage.clearSharedYidList(secretKey);
    }

    /**
     * Version 2 から Version 3 へのデータ移行<br/>
     *
     * @param context コンテキスト
     */
    private void migrateAccountDataV2(final Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);
        List<String> yids = loadYidList(storage, secretKey);
        if (yids != null) {
            for (String yid : yids) {
                CredentialStore credentialStore = new CredentialStore(context, yid);
                // Per-YID legacy tokens are cleared with the current key before the list itself is
                // removed.
                credentialStore.clearLegacyTokens(secretKey);
            }
        }
        storage.clearYidList(secretKey);
    }

    /**
     * Version 3 から Version 4 へのデータ移行<br/>
     *
     * @param context コンテキスト
     */
    private void migrateLoginAccount(final Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);

        List<String> yids = loadYidList(storage, secretKey);
        String escapedYidSample = null;
        if (yids != null) {
            for (String yid : yids) {
                CredentialStore credentialStore = new CredentialStore(context, yid);
                // Only the first YID whose store has no tokens is handled; the loop stops there.
                if (credentialStore.isTokenEmpty()) {
                    // 最初に見つかった該当アカウントのデータを処理し、そのYIDをログインYIDから削除する
                    credentialStore.clearIfEmpty(secretKey);
                    escapedYidSample = yid;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(escapedYidSample)) {
            // Removes that YID from the comma list and clears the login YID if it matches.
            deleteLoginYid(context, escapedYidSample);
        }
        storage.clearLoginAccounts(secretKey);
        CredentialStore closedStorage = new CredentialStore(context, "default_yid");
        // The default_yid store left from the legacy layout is cleared completely here.
        closedStorage.clearAll();
    }

    /**
     * Version 4 から Version 5 へのデータ移行<br/>
     * 端末に保持しているYID毎のIDトークンを削除する<br/>
     *
     * @param context コンテキスト
     */
    private void migrateIdTokensV4(final Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);

        List<String> yids = loadYidList(storage, secretKey);
        if (yids != null) {
            // yid毎にIDトークンをクリア
            for (String yid : yids) {
                CredentialStore credentialStore = new CredentialStore(context, yid);
                // Only ID tokens are cleared; other per-YID data stays for the next migration
                // step.
                credentialStore.clearIdToken();
            }
        }

        // Clears the account key list after the per-YID ID tokens are removed.
        storage.clearAccountKeyList();
    }

    /**
     * Version 5 から Version 6 へのデータ移行<br/>
     * 現段階で保持するYIDをAccountKeyで保存する<br/>
     *
     * @param context コンテキスト
     */
    private void migrateAccountKeys(final Context context) {
        PreferenceStorage storage = getStorage(context);
        byte[] secretKey = getSecretKey(context);

        List<String> yids = loadYidList(storage, secretKey);
        // Both reads use the same stored slot: the text is tried as account-key JSON first, and if
        // that gives no entries it is treated as the comma list.
        String json = loadYidListString(storage, secretKey);
        AccountKeyMap map = new AccountKeyMap();
        if (!TextUtils.isEmpty(json)) {
            map.loadFromJson(json);
            // A non-empty map counts as already migrated; it is saved again and the method returns
            // before copying any data.
            if (map.size() > 0) {
                // 既に新しいリストがあるので、移行済みとみなす
                storage.saveAccountKeyList(map.toString(), secretKey);
                return;
            }
            // 何もデータが無いので新しいリストはクリア
            map.clear();
        }
        // 初めての移行
        if (yids != null) {
            for (String yid : yids) {
                // Each YID gets a fresh UUID, and its data is copied from the YID-named store into
                // the account-key store opened in mode 2.
                String accountKey = newAccountKey();
                map.addAccount(yid, accountKey);
                CredentialStore from = new CredentialStore(context, yid);
                CredentialStore to = new CredentialStore(
                        context, accountKey, 2
                );
                to.migrateFrom(from);
            }
        }
        // The new map is saved before any old files are deleted, so the YID-to-key mapping exists
        // before the old copies go away.
        storage.saveAccountKeyList(map.toString(), secretKey);

        // 旧来のYID単位の SharedPreferenceを削除
        if (yids != null) {
            for (String yid : yids) {
                String name = "YConnectSecret4" +
                        yid.toLowerCase(Locale.ROOT);
                // Old per-YID preference files are named with the fixed prefix plus the YID
                // lowercased with Locale.ROOT.
                context.deleteSharedPreferences(name);
            }
        }
    }

    // ヘルパーメソッド

    /**
     * ストレージに保存されている共有YIDリストを復号してリストにして返す.
     *
     * @param storage PreferenceStorage
     * @param secretKey 復号するためのsecretKey
     * @return List<String>
     */
    private List<String> loadSharedYidList(
            final PreferenceStorage storage, final byte[] secretKey) {
        String encryptedYids = storage.getSharedYidList();
        if (TextUtils.isEmpty(encryptedYids)) {
            return null;
        }
        // Both the encrypted list and its salt must exist; either one missing gives null.
        String salt = storage.getSharedYidSalt();
        if (TextUtils.isEmpty(salt)) {
            return null;
        }
        String decryptedYids;
        try {
            // Uses the overload that also takes the stored salt, unlike the other list readers.
            decryptedYids = CipherUtils.decrypt(encryptedYids, salt, secretKey);
        } catch (BadPaddingException e) {
            return null;
        }
        if (TextUtils.isEmpty(decryptedYids)) {
            return null;
        }
        // String.split drops trailing empty parts, so "a,b," gives ["a","b"], while ",a" keeps a
        // leading empty entry.
        String[] array = decryptedYids.split(",");
        List<String> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        return list;
    }

    /**
     * ストレージに保存されているYIDリストを復号して文字列として返す.
     *
     * @param storage PreferenceStorage
     * @param secretKey 復号するためのsecretKey
     * @return 繋がっている YIDリスト文字列
     */
    private String loadYidListString(
            final PreferenceStorage storage, final byte[] secretKey) {
        // Returns the decrypted text even when it is empty, leaving callers to check with
        // TextUtils.isEmpty.
        String encryptedYids = storage.getYidListString();
        if (TextUtils.isEmpty(encryptedYids)) {
            return null;
        }
        String decryptedYids;
        try {
            decryptedYids = CipherUtils.decrypt(encryptedYids, secretKey);
        } catch (BadPaddingException e) {
            // Logs and returns null on a bad key but leaves the stored list in place.
            Logger.error(TAG,"Failed to load yid list. Secret key is invalid.");
            return null;
        }
        return decryptedYids;
    }

    /**
     * ストレージに保存されているYIDリストを復号してリストにして返す.
     *
     * @param storage PreferenceStorage
     * @param secretKey 復号するためのsecretKey
     * @return List<String> YIDリスト
     */
    private List<String> loadYidList(
            final PreferenceStorage storage, final byte[] secretKey
    ) {
        String encryptedYids = storage.getYidListString();
        if (TextUtils.isEmpty(encryptedYids)) {
            return null;
        }
        String decryptedYids;
        try {
            // Same slot as loadYidListString, but the text is split on commas instead of being
            // treated as map text.
            decryptedYids = CipherUtils.decrypt(encryptedYids, secretKey);
        } catch (BadPaddingException e) {
            Logger.error(TAG,"Failed to load yid list. Secret key is invalid.");
            return null;
        }
        // An empty decrypted string gives null rather than an empty list.
        if (TextUtils.isEmpty(decryptedYids)) {
            return null;
        }
        // "a,b" becomes ["a","b"], in stored order.
        final String[] array = decryptedYids.split(",");
        List<String> list = new ArrayList<>(array.length);
        Collections.addAll(list, array);
        return list;
    }

    /**
     * ストレージに保存されているアカウントキーを復号してリストにして返す.
     *
     * @param storage PreferenceStorage
     * @param secretKey 復号するための secretKey
     * @return List<String> アカウントキーのリスト
     */
    private List<String> loadAccountKeyList(
            final PreferenceStorage storage, final byte[] secretKey
    ) {
        // An empty or unreadable map text gives null rather than an empty list.
        String json = loadYidListString(storage, secretKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AccountKeyMap map = new AccountKeyMap(json);
        // Only the map's keys, the YIDs, are returned; the account keys stay inside the map.
        return map.getKeys();
    }
}
