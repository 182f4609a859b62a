/*
 * Builds the login promotion page by reading two raw resources, the page template and its
 * stylesheet, and replacing placeholders with the CSS and with HTML-escaped texts. load is the one
 * entry point: text picks each custom text or its default, and read turns an empty resource into
 * an IOException.
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import common.ResourceUtil;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;

/**
 * The login promotion page: raw/appsso_promotion.html filled with the texts of the
 * CustomizeViewInfo in extras ("customViewInfo"); a text the app left empty gets the default.
 */
public final class PromotionHtmlLoader {

    private PromotionHtmlLoader() {
    }

    public static String load(Context context, Bundle extras) throws IOException {
        // Missing extras or a missing entry fall back to a new CustomizeViewInfo, so the default
        // texts can apply.
        CustomizeViewInfo info = extras == null ? null : (CustomizeViewInfo) extras.getSerializable("customViewInfo");
        if (info == null) {
            info = new CustomizeViewInfo();
        }
        String html = read(context, R.raw.appsso_promotion);
        String css = read(context, R.raw.appsso_style);
        // The CSS goes in unescaped while every text is escaped; the skip label is fixed, and the
        // footer defaults to nothing.
        return html.replace("%css", css)
                .replace("%title", text(info.getTitle(), "ログインしてもっと便利に"))
                .replace("%description", text(info.getDescription(), "ログインすると、他の端末と同じ設定で使えます。"))
                .replace("%button", text(info.getButtonText(), "ログイン"))
                .replace("%skip", "今はしない")
                .replace("%footer", text(info.getFooterText(), ""));
    }

    private static String text(String value, String fallback) {
        return TextUtils.htmlEncode(TextUtils.isEmpty(value) ? fallback : value);
    }

    private static String read(Context context, int rawId) throws IOException {
        InputStream in = context.getResources().openRawResource(rawId);
        String text = ResourceUtil.readString(in);
        if (text.isEmpty()) {
            throw new IOException("raw resource " + rawId + " is empty");
        }
        return text;
    }
}
