/*
 * Builds the install-prompt texts from an optional Bundle or from defaults. It then asks
 * ReadAloudLauncher to check readiness and, on success, to launch reading of the site URL.
 */
package readaloud;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

public class ReadAloudSuggest {
    private static SuggestInfo defaultInfo() {
        return new SuggestInfo(
                null,
                "読み上げ機能",
                "読み上げ機能を利用するには、最新版の「音声アシスト」をインストールする必要があります。\n"
                        + "インストールすると、次回から音声アシストがウェブページを音声で読み上げてくれます。",
                "詳しくはこちら",
                "利用しない"
        );
    }

    /**
     * A null bundle gives the built-in texts and no icon; any bundle, even an empty one, goes
     * through the per-key defaults.
     */
    static SuggestInfo resolveInfo(Activity activity, Bundle bundle) {
        if (bundle != null) {
            return infoFromBundle(activity, bundle);
        } else {
            return defaultInfo();
        }
    }

    static SuggestInfo infoFromBundle(Activity activity, Bundle bundle) {
        // A missing key gives a null bitmap, leaving icon null so the dialog falls back to this
        // app's icon.
        Bitmap bitmap = bundle.getParcelable("key_suggest_icon");
        BitmapDrawable icon = null;
        if (bitmap != null) {
            icon = new BitmapDrawable(activity.getResources(), bitmap);
        }
        // getString uses the default only when the key is missing or holds null.
        String title = bundle.getString("key_suggest_title", "読み上げ機能");
        String message = bundle.getString("key_suggest_message",
                "読み上げ機能を利用するには、最新版の「音声アシスト」をインストールする必要があります。\n" +
                        "インストールすると、次回から音声アシストがウェブページを音声で読み上げてくれます。");
        String positiveText = bundle.getString("key_suggest_btn_ok", "詳しくはこちら");
        String negativeText = bundle.getString("key_suggest_btn_cancel", "利用しない");

        return new SuggestInfo(
                icon,
                title,
                message,
                positiveText,
                negativeText
        );
    }

    public static void show(String siteUrl, Activity activity, Bundle extra) {
        SuggestInfo suggestInfo = resolveInfo(activity, extra);
        // siteUrl serves as both the text check and the encrypted payload; with a null url no
        // readaloud_url extra is set, and data type 2 is sent.
        if (ReadAloudLauncher.tryLaunch(activity, suggestInfo, siteUrl)) {
            ReadAloudLauncher.launchReadAloud(activity, siteUrl, null, 2);
        }
    }

}
