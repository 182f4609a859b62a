/*
 * Asks the system to open a URI as a given MIME type in another app, granting that app read access
 * to the URI.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class IntentUtils {
    public static boolean openWithIntent(Context context, Uri uri, String type) {
        // A null context, a null URI or an empty type returns false without trying.
        if (context != null && uri != null && !TextUtils.isEmpty(type)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, type);
            try {
                // If no activity can handle the intent or the start fails, the method returns
                // false instead of throwing.
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
