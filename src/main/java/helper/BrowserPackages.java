package helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.IntentUtils2;

/**
 * The browser that opens web links on this device, named in the settings screen's logs.
 */
public final class BrowserPackages {

    private BrowserPackages() {
    }

    /**
     * The package that resolves a plain web link, or null when none does or only the system chooser does.
     */
    public static String getBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return IntentUtils2.getResolvingPackageName(context, intent);
    }
}
