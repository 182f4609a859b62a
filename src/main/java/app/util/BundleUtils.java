package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Utility methods related with {@link Bundle}s.
 */
public final class BundleUtils {
    
    /**
     * {@link Class#cast(Object)} or return <code>null</code>.
     *
     * @param object       some object to cast
     * @param type         its desired type
     * @return             cast value or <code>null</code>
     */
    public static <T> T castOrNull(Object object, Class<T> type) {
        // A null object gives null without consulting the type.
        if (object == null) {
            return null;
        }
        // A null type gives null instead of throwing.
        if (type == null) {
            return null;
        }
        try {
            // Class.cast checks only the raw class; generic type arguments are never checked.
            return type.cast(object);
        } catch (ClassCastException e) {
            return null;
        }
    }
    
    /**
     * {@link Intent#getSerializableExtra(String)} except errors' result.
     *
     * @param intent       intent
     * @param name         if this name is not stored in the extras,
     *                     <code>null</code> is returned
     * @param type         type of desired extra
     * @return             the serializable extra, or <code>null</code>
     */
    public static <T extends Serializable> T getSerializableExtra(
            Intent intent, String name, Class<T> type) {
        if (intent == null) {
            return null;
        }
        // A missing name yields null from the intent, which castOrNull passes through.
        return castOrNull(intent.getSerializableExtra(name), type);
    }
    
    /**
     * {@link Bundle#getSerializable(String)} except errors' result.
     *
     * @param bundle       bundle
     * @param key          key
     * @param type         type of desired value
     * @return             the Serializable value associated with the given key,
     *                     or <code>null</code>
     */
    public static <T extends Serializable> T getSerializable(
            Bundle bundle, String key, Class<T> type) {
        if (bundle == null) {
            return null;
        }
        return castOrNull(bundle.getSerializable(key), type);
    }
    
    /**
     * {@link Intent#getSerializableExtra(String)} for {@link ArrayList}.
     *
     * @param intent       intent
     * @param name         if this name is not stored in the extras,
     *                     <code>null</code> is returned
     * @return             the serializable extra, or <code>null</code>
     */
    public static <T extends Serializable> ArrayList<T>
            getSerializableListExtra(Intent intent, String name) {
        try {
            // The double cast through Object types ArrayList.class as Class<ArrayList<T>>.
            // Elements are not checked, so a wrong element type fails later, when the caller reads
            // the elements.
            @SuppressWarnings("unchecked")
            ArrayList<T> extra = getSerializableExtra(intent, name,
                    (Class<ArrayList<T>>) (Object) ArrayList.class);
            return extra;
        } catch (ClassCastException e) {
            return null; // invalid generics
        }
    }
    
    /**
     * {@link Bundle#getSerializable(String)} for {@link ArrayList}.
     *
     * @param bundle       bundle
     * @param key          key
     * @return             the Serializable value associated with the given key,
     *                     or <code>null</code>
     */
    public static <T extends Serializable> ArrayList<T>
            getSerializableArrayList(Bundle bundle, String key) {
        try {
            // The same unchecked cast is used as in getSerializableListExtra, so elements are not
            // checked here either.
            @SuppressWarnings("unchecked")
            ArrayList<T> value = getSerializable(bundle, key,
                    (Class<ArrayList<T>>) (Object) ArrayList.class);
            return value;
        } catch (ClassCastException e) {
            return null; // invalid generics
        }
    }
    
    /**
     * Invokes {@link Bundle#putString(String, String)} only if the <code>value</code>
     * is not <code>null</code> or an empty string.
     *
     * @param bundle       bundle
     * @param key          key
     * @param value        value
     */
    public static void putStringIfNotEmpty(
            Bundle bundle, String key, String value) {
        // A null bundle or key makes this a no-op.
        if (bundle != null && key != null) {
            // A null or empty value leaves any existing entry under the key untouched.
            if (!TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }
    }
}
