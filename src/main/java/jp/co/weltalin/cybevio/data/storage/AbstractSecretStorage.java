package jp.co.weltalin.cybevio.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import jp.co.weltalin.cybevio.data.util.CryptUtil;

/**
 * Abstract of secret info.
 *
 */
public abstract class AbstractSecretStorage {

    /**
     * Default for long reads that marks "nothing stored". A stored -1 cannot be told apart from a
     * missing value.
     */
    public static final long UNSAVED_NUM = -1;

    /**
     * Opened by the subclass constructor. The static helpers read the source storage's own field,
     * not this one.
     */
    SharedPreferences preferences;

    /**
     * Copies values from secretStorage into this storage. deviceKey encrypts values that were held
     * in plain form.
     */
    abstract public void migrate(Context context,
                                 AbstractSecretStorage secretStorage,
                                 byte[] deviceKey);

    /**
     * For copying secret info from secret storage,
     * also copy string data from target preference key to next preference.
     *
     * @param preferences secret info to be migrated.
     * @param secretStorage secret storage to be migrated.
     * @param nextTargetPref next preference key if next data exists.
     * @param currentTargetPref current preference key at migration.
     */
    static void copyString(SharedPreferences.Editor preferences,
                           AbstractSecretStorage secretStorage,
                           String nextTargetPref,
                           String currentTargetPref) {
        // The new key wins whenever it exists. The old key is read only when the new one is
        // absent.
        String original = secretStorage.preferences.getString(nextTargetPref, null);
        // A null currentTargetPref means there is no older key to fall back to.
        if (original == null && currentTargetPref != null) {
            original = secretStorage.preferences.getString(currentTargetPref, null);
        }
        // Writes null when neither key exists. On a SharedPreferences editor that removes
        // nextTargetPref rather than storing an empty value.
        preferences.putString(nextTargetPref, original);
    }

    /**
     * For copying secret info from secret storage,
     * also copy encrypted string data from target preference key to next preference.
     *
     * @param preferences secret info to be migrated.
     * @param secretStorage secret storage to be migrated.
     * @param nextTargetPref next preference key if next data exists.
     * @param currentTargetPref current preference key at migration.
     */
    static void copyEncryptedString(SharedPreferences.Editor preferences,
                                    AbstractSecretStorage secretStorage,
                                    String nextTargetPref,
                                    String currentTargetPref,
                                    String nextIvPref,
                                    byte[] deviceKey) {
        String original = secretStorage.preferences.getString(nextTargetPref, null);
        String iv = secretStorage.preferences.getString(nextIvPref, null);

        // Unlike copyString, an empty string also counts as missing here.
        if (TextUtils.isEmpty(original)) {
            original = secretStorage.preferences.getString(currentTargetPref, null);
            // Encryption happens only when no IV exists yet under the new IV key. If one exists,
            // the old value is copied unchanged next to it.
            if (!TextUtils.isEmpty(original)
                    && TextUtils.isEmpty(iv)) {
                try {
                    CryptUtil.EncryptedData cipher = CryptUtil.encrypt(original, deviceKey);
                    // Ciphertext and IV are written as a pair; both are needed to decrypt.
                    iv = cipher.getIv();
                    original = cipher.getValue();
                } catch (Exception e) {
                    // TODO: 暗号化できないものはどうすればいい？
                    original = null;
                }
            }
        }
        // If encryption throws, nextTargetPref is cleared instead of holding the old value, and the
        // IV stays as read from nextIvPref.
        preferences.putString(nextTargetPref, original);
        preferences.putString(nextIvPref, iv);
    }

    /**
     * For copying secret info from secret storage,
     * also copy Long data from target preference key to next preference.
     *
     * @param preferences secret info to be migrated.
     * @param secretStorage secret storage to be migrated.
     * @param nextTargetPref next preference key if next data exists.
     * @param currentTargetPref current preference key at migration.
     */
    static void copyLong(SharedPreferences.Editor preferences,
                         AbstractSecretStorage secretStorage,
                         String nextTargetPref,
                         String currentTargetPref) {
        long original = secretStorage.preferences.getLong(nextTargetPref, UNSAVED_NUM);
        // Falls back to the old key only when the new key holds no value.
        if (original == UNSAVED_NUM) {
            original = secretStorage.preferences.getLong(currentTargetPref, UNSAVED_NUM);
        }
        // Nothing is written when neither key holds a value, so -1 never ends up stored by
        // migration.
        if (original == UNSAVED_NUM) {
            return;
        }
        preferences.putLong(nextTargetPref, original);
    }

    /**
     * Read secret info data.
     *
     * @param secretStorage secret storage to be read.
     * @param nextTargetPref next preference key if next data exists.
     * @param currentTargetPref current preference key at migration.
     * @return text data
     */
    static String readString(AccountSecretStorage secretStorage,
                             String nextTargetPref,
                             String currentTargetPref) {
        // Same new-key-then-old-key lookup as copyString. Returns null when neither key exists.
        String value = secretStorage.preferences.getString(nextTargetPref, null);
        if (value == null) {
            value = secretStorage.preferences.getString(currentTargetPref, null);
        }
        return value;
    }

    /**
     * Delete all secret info.
     */
    public void deleteAll() {
        // Removes every key this file holds. Changes are applied asynchronously, so a read made
        // right after may still race the disk write.
        SharedPreferences.Editor preferences = this.preferences.edit();
        Map<String, ?> list = this.preferences.getAll();
        for (String key : list.keySet()) {
            preferences.remove(key);
        }
        preferences.apply();
    }
}
