package app.androidutil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import common.ResourceUtil;
import jp.co.weltalin.android.ymail.R;

/**
 * The page that asks which of two accounts to log in with: raw/appsso_select_user.html filled with
 * the aliases in extras ("alias_src" from the deep link, "alias_dst" logged in in the app).
 */
public final class SelectViewHtmlBuilder {

    private SelectViewHtmlBuilder() {
    }

    public static String build(Context context, Bundle extras) throws IOException {
        String html = ResourceUtil.readString(context.getResources().openRawResource(R.raw.appsso_select_user));
        String css = ResourceUtil.readString(context.getResources().openRawResource(R.raw.appsso_style));
        if (html.isEmpty()) {
            throw new IOException("select user page is empty");
        }
        return html.replace("%css", css)
                .replace("%alias_src", alias(extras, "alias_src"))
                .replace("%alias_dst", alias(extras, "alias_dst"));
    }

    private static String alias(Bundle extras, String key) {
        String alias = extras == null ? null : extras.getString(key);
        return TextUtils.htmlEncode(alias == null ? "" : alias);
    }
}
