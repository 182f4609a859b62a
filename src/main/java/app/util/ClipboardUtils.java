package app.util;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Utility methods for clipboard management.
 */
public final class ClipboardUtils {
    
    /**
     * Retrieves a {@link ClipboardManager} and returns it, returns
     * <code>null</code> if failed.
     *
     * @param context      context
     * @return             clipboard manager
     */
    public static ClipboardManager getClipboardManager(Context context) {
        if (context == null) {
            return null;
        }
        // android.content.ClipboardManager extends this android.text class, so the instanceof
        // accepts either service.
        Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!(service instanceof ClipboardManager)) {
            return null;
        }
        return (ClipboardManager)service;
    }
    
    /**
     * Shortcut of {@link ClipboardManager#setText(CharSequence)}.
     *
     * @return             whether succeeded or not
     */
    public static boolean copyToClipboard(Context context, CharSequence text) {
        // A null context or null text fails without touching the clipboard.
        if (context == null) {
            return false;
        }
        if (text == null) {
            return false;
        }
        ClipboardManager manager = getClipboardManager(context);
        if (manager == null) {
            return false;
        }
        // Any exception from setText is reported as false.
        try {
            manager.setText(text);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
