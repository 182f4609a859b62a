/*
 * Wraps a single SharedPreferences file with helpers to read, write, remove and encrypt string
 * entries. It also provides static helpers that copy entries between two readers, falling back to
 * legacy key names. open must run before any other method, because each helper uses the prefs
 * field it sets. Single writes apply asynchronously through their own editor, while the copy
 * helpers only stage changes in an editor the caller passes in.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import javax.crypto.BadPaddingException;

import util.CipherUtils;

public abstract class PrefsReader {
    SharedPreferences prefs;

    void open(Context context, String name) {
        // MODE_PRIVATE restricts the file to the calling app.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String getString(String key) {
        return this.prefs.getString(key, null);
    }

    void putString(String key, String value) {
        Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    void removeKey(String key) {
        Editor editor = this.prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public void clearAll() {
        Editor editor = this.prefs.edit();
        // All removals are gathered in one editor and committed in a single apply.
        for (String key : this.prefs.getAll().keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Returns null in four cases: the value is missing or empty, the IV is missing or empty,
     * decryption throws BadPaddingException, or the decrypted text is empty. Callers therefore get
     * one signal for "absent".
     */
    protected String decryptValue(String valueKey, String ivKey, byte[] secret) {
        String value = getString(valueKey);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String iv = getString(ivKey);
        if (TextUtils.isEmpty(iv)) {
            return null;
        }
        String decrypted = null;
        try {
            decrypted = CipherUtils.decrypt(value, iv, secret);
        } catch (BadPaddingException e) {
            // values that cannot be decrypted are treated as missing
        }
        if (TextUtils.isEmpty(decrypted)) {
            return null;
        }
        return decrypted;
    }

    protected void putEncrypted(String plainText, byte[] secret, String key) {
        // Nothing is written when the text or the secret is null. An empty string is still
        // encrypted and stored.
        if (plainText != null && secret != null) {
            putString(key, CipherUtils.encrypt(plainText, secret));
        }
    }

    static String getStringWithFallback(PrefsReader reader, String key, String fallbackKey) {
        String value = reader.getString(key);
        // The fallback key is consulted only when the main value is null. An empty string under
        // the main key is returned as is.
        if (value == null && fallbackKey != null) {
            return reader.getString(fallbackKey);
        }
        return value;
    }

    static void copyString(Editor editor, PrefsReader source, String targetKey, String sourceKey) {
        editor.putString(targetKey, getStringWithFallback(source, targetKey, sourceKey));
    }

    static void copyLong(Editor editor, PrefsReader source, String targetKey, String sourceKey) {
        // -1 serves as the missing marker, so a stored value of exactly -1 is treated as absent
        // and not copied.
        long value = source.prefs.getLong(targetKey, -1);
        if (value == -1 && sourceKey != null) {
            value = source.prefs.getLong(sourceKey, -1);
        }
        if (value != -1) {
            editor.putLong(targetKey, value);
        }
    }

    // Copies a value and its IV; a plain legacy value without IV is encrypted on the way.
    static void copyEncryptedPair(Editor editor, PrefsReader source, String valueKey, String fallbackValueKey, String ivKey, byte[] secret) {
        // Encryption happens only when the main value is empty, the legacy value is non-empty and
        // no IV exists. A legacy value that already has an IV is copied as is. Both keys are
        // always written, even when null.
        String iv = source.getString(ivKey);
        String value = source.getString(valueKey);
        if (TextUtils.isEmpty(value)) {
            value = source.getString(fallbackValueKey);
            if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(iv)) {
                CipherUtils.EncryptedPair pair = CipherUtils.encryptPair(value, secret);
                iv = pair.getIv();
                value = pair.getValue();
            }
        }
        editor.putString(valueKey, value);
        editor.putString(ivKey, iv);
    }
}
