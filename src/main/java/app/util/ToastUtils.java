package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Utility methods to create and show toasts from text or string resource IDs.
 */
public final class ToastUtils {
    
    /**
     * Creates a toast object.
     *
     * @param context
     *            context to retrieve text from resources
     * @param message
     *            written message or the resource ID
     * @param duration
     *            {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     * @return toast object, or null if failed
     */
    public static Toast makeToast(Context context, Object message, int duration) {
        if (context == null) {
            return null;
        }
        // Messages that are empty or cannot be resolved produce no toast and return null.
        String text = resolveMessage(context, message);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return Toast.makeText(context, text, duration);
    }
    
    private static String resolveMessage(Context context, Object message) {
        // toString drops any spans in the text.
        if (message instanceof CharSequence) {
            return message.toString();
        }
        if (message instanceof Integer) {
            // An unknown resource ID throws Resources.NotFoundException, which is not caught here.
            return context.getString((Integer)message);
        }
        // Any other message type, including null, resolves to null.
        return null;
    }

    /**
     * Shows a short toast.
     *
     * @param message
     *            message to show, or resource ID
     * @return actually shown toast view
     */
    public static Toast showShortToast(Context context, Object message) {
        return makeAndShow(context, message, Toast.LENGTH_SHORT);
    }

    private static Toast makeAndShow(Context context, Object message, int duration) {
        Toast toast = makeToast(context, message, duration);
        if (toast != null) {
            toast.show();
        }
        return toast;
    }

    /**
     * The x and y offsets are relative to the given gravity.
     */
    private static Toast makeAndShowWithGravity(Context context, Object message, int duration, int gravity,
            int xOffset, int yOffset) {
        Toast toast = makeToast(context, message, duration);
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
        return toast;
    }

    /**
     * Shows a long toast.
     *
     * @param message
     *            message to show, or resource ID
     * @return actually shown toast view
     */
    public static Toast showLongToast(Context context, Object message) {
        return makeAndShow(context, message, Toast.LENGTH_LONG);
    }
    
    /**
     * Shows a long toast at the center of the screen.
     *
     * @param message
     *            message to show, or resource ID
     * @return actually shown toast view
     */
    public static Toast showCenteredToast(Context context, Object message) {
        return makeAndShowWithGravity(context, message, Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
    }
}
