package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView 工具方法集合。
 */
public final class WebViewUtils {
    /**
     * 在 WebView 中执行 JS 脚本（不关心返回值）。
     */
    public static void evaluateScript(WebView webView, String script) {
        evaluateScriptWithCallback(webView, script, null);
    }

    /**
     * 在 WebView 中执行 JS 脚本。
     *
     * @param webView  目标 WebView
     * @param script   JS 脚本
     * @param callback 结果回调（null 表示丢弃返回值）
     */
    public static void evaluateScriptWithCallback(WebView webView,
                                                  String script, ValueCallback<String> callback) {
        // A null view or empty script does nothing, and the callback is then never called.
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        webView.evaluateJavascript(script, callback);
    }

    private static Pattern imgWidthPattern;

    /**
     * 从 HTML 的 body/div/table/img 标签中提取最大的无单位宽度值。
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static int findMaxImageWidth(String html) {
        // The pattern is compiled on the first call and kept in a static for later calls.
        if (imgWidthPattern == null) {
            // This matches width= or width: inside a body/div/table/img tag, quoted or not. Group
            // 1 holds the digits and group 2 the unit. For example, <img width="640"> gives 640,
            // and width:50% is skipped.
            final String pattern = "< *(?:body|div|table|img)[^>]+?width[=:]\"? *(\\d+)(%|em|cm|mm|pt)?\"?";
            imgWidthPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        }
        if (html == null) {
            return 0;
        }
        final Matcher matcher = imgWidthPattern.matcher(html);
        int maxWidth = 0;
        while (matcher.find()) {
            try {
                if (matcher.group(2) != null) {
                    // Widths with a unit are skipped.
                    continue;
                }
                // A digit run too long for an int throws NumberFormatException, and that match is
                // ignored.
                final int width = Integer.parseInt(matcher.group(1));
                if (width > maxWidth) {
                    maxWidth = width;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return maxWidth;
    }

    /**
     * 获取默认 User-Agent 字符串。
     *
     * @param context 上下文
     * @return UA 字符串，失败返回 null
     */
    public static String getUserAgent(Context context) {
        try {
            // Any exception gives null, so isTabletUserAgent then also returns null.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断 User-Agent 是否为平板标识。
     *
     * @param context 上下文
     * @return 是否为平板 UA，无法判断返回 null
     */
    public static Boolean isTabletUserAgent(Context context) {
        final String userAgent = getUserAgent(context);
        if (userAgent == null) {
            return null;
        }
        // Treated as tablet when the UA contains "Android" but not "Mobile".
        return userAgent.contains("Android") && !userAgent.contains("Mobile");
    }
}
