/*
 * Converts mail bodies between editor modes and HTML. convertBodyForMode turns <vbr> tags into
 * newlines in plaintext mode. In plainhtml mode it strips div and span wrappers, turns
 * line-breaking tags into newlines, then decodes entities through HtmlText. toHtmlDivs goes the
 * other way: it escapes text and wraps each line in a div, writing empty lines as <div><br></div>.
 * The remaining helpers normalize the editor mode taken from an AccountLink and classify short
 * text.
 */
package app.mail.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account6.AccountLink;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class HtmlText2 {
    private static final String EMPTY = "";
    private static final String PLAIN_TEXT = "plaintext";
    private static final String PLAIN_HTML = "plainhtml";
    private static final String BR = "<br>";

    /**
     * Insertion order matters. "&" is escaped first so that the later "&lt;" is not turned into
     * "&amp;lt;", and "\n" comes last so its "<br>" is not escaped into "&lt;br&gt;".
     */
    private static final Map<String, String> escapeMap = new LinkedHashMap<String, String>() {{
        put("&", "&amp;");
        put("<", "&lt;");
        put(">", "&gt;");
        put("\n", "<br>");
    }};

    private static String htmlToPlainText(String html) {
        Pattern tag1 = Pattern.compile("<div[^>]*>|<span[^>]*>|</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        html = tag1.matcher(html).replaceAll("");

        // Removing a "<br></div>" pair first turns it into one newline instead of two. Trace:
        // "<div>a<br></div>" becomes "a<br></div>" after tag1, then "a\n", and the
        // trailing-newline step below leaves "a".
        Pattern tag2 = Pattern.compile("<br[^>]*></div>|</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        html = tag2.matcher(html).replaceAll("\n");

        Pattern tag3 = Pattern.compile("<br[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        html = tag3.matcher(html).replaceAll("\n");

        int length = html.length();
        // Only a single trailing newline is removed.
        if (length > 0 && html.charAt(length - 1) == '\n') {
            html = html.substring(0, length - 1);
        }

        html = HtmlText.decodeNamedEntities(html);
        return HtmlText.decodeNumericEntities(html);
    }

    /**
     * Returns "" when body or mode is empty or null, and returns body unchanged for any other
     * mode.
     */
    public static String convertBodyForMode(String body, String mode) {
        String converted = EMPTY;
        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(mode)) {
            converted = body;
            if (PLAIN_TEXT.equals(mode)) {
                Pattern p = Pattern.compile("<vbr>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
                converted = p.matcher(converted).replaceAll("\n");
            } else if (PLAIN_HTML.equals(mode)) {
                converted = htmlToPlainText(body);
            }
        }
        return converted;
    }

    public static String toHtmlDivs(@NonNull final String original) {
        // Both the result for empty input and the filler for blank lines are "<div><br></div>".
        String empty = String.format("<div>%1$s</div>", BR);
        if (TextUtils.isEmpty(original)) {
            return empty;
        }
        String escaped = original;
        for (String key: escapeMap.keySet()) {
            if (escapeMap.get(key) == null) {
                return empty;
            }
            escaped = escaped.replace(key, escapeMap.get(key));
        }
        // Input made only of newlines takes this branch. For "\n\n", escaped is "<br><br>"; each
        // "<br>" becomes a div and one more is appended, giving three divs, so n newlines give n+1
        // divs.
        if (TextUtils.isEmpty(escaped.replaceAll(BR, EMPTY))) {
            return escaped.replaceAll(BR, empty) + empty;
        }
        // split drops trailing empty strings but keeps inner ones. "a\n" gives ["a"], which
        // becomes one div; "a\n\nb" gives ["a","","b"], whose middle entry becomes
        // <div><br></div>.
        List<String> lines = Arrays.asList(escaped.split(BR));
        String result = EMPTY;
        for (String line: lines) {
            if (TextUtils.isEmpty(line)) {
                line = BR;
            }
            result += String.format("<div>%1$s</div>", line);
        }
        return result;
    }

    /**
     * A null link gives null. An empty URL, "plainhtml" or "ph" all normalize to "plainhtml", and
     * any other value is returned as is.
     */
    public static String getEditorMode(final AccountLink link) {
        if (link == null) return null;
        final String mode = link.getUrl();
        if (TextUtils.isEmpty(mode) || PLAIN_HTML.equals(mode) || "ph".equals(mode)) {
            return PLAIN_HTML;
        }
        return mode;
    }

    public static boolean isShortText(String text) {
        // Text counts as short when it has at most 600 characters and at most 7 lines. The split
        // limit of 8 stops counting early: 7 newlines give 8 pieces and return false, while "a\n"
        // gives 2 pieces because trailing empties are kept with a positive limit.
        if (text == null || text.length() > 600) return false;
        return text.split("\n", 8).length <= 7;
    }

    public static boolean isPlainHtml(final String mode) {
        return PLAIN_HTML.equals(mode);
    }
}
