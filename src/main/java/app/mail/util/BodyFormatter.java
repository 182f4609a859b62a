/*
 * Classifies a message's MIME parts by type, subtype and Content-Disposition and renders the body
 * as HTML for display. Each AccountImage part gives the main type through getAlt, the subtype
 * through getTitle, the disposition through getLabel, the Content-ID through getDescription and
 * its text through getName, as the inline comments mark. getBodyType picks one BodyType from these
 * checks in a fixed priority, and the render methods join the selected parts' text and wrap it in
 * one shared HTML template whose font size comes from getFontSizePercent. Sync status messages and
 * emoji pixel sizes are also resolved here from error types and screen metrics.
 */
package app.mail.util;

import app.account6.AccountImage;
import app.mail.AccountConfigHolder;
import app.mail.migration.ImageTagPatterns;
import jp.co.weltalin.android.ymail.R;
import sync.SyncErrorType;
import app.util.ScreenUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BodyFormatter {

    // 本文の種類
    public enum BodyType {
        /**
         * BODY_TYPE_NON is the only value isRenderableBodyType rejects, and getBodyType never
         * returns it.
         */
        BODY_TYPE_NON,
        BODY_TYPE_TEXT_MAIL,
        BODY_TYPE_HTML_MAIL,
        BODY_TYPE_INLINE_TEXT_MAIL,
        BODY_TYPE_INLINE_HTML_MAIL,
        BODY_TYPE_EMOJI_MAIL
    }

    // 絵文字画像のimgタグにサイズを指定し、テンプレートを適用したHTML文書を取得
    public static String toEmojiHtmlDocument(List<AccountImage> parts) {
        // Joins all part text, resizes emoji img tags and wraps the result in the display
        // template; returns null for a null list or empty text.
        String content = concatenateContent(parts);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Each img tag whose src is the first quoted attribute and points at one of the listed
        // emoji image paths becomes a 16 by 16 tag; $1 holds only the src="..." text, so any other
        // attributes of that tag are dropped.
        String sizedContent = content.replaceAll("<img[^\"]*(src=\"(?:https://s\\.cdn\\.example|http://i\\.cdn\\.example)/images/mail/emoji/(?:(?:ymobile|docomo_au)/[A-Za-z0-9]+\\.png|15/ew_icon_[A-Za-z0-9]+\\.gif)\")[^>]*>",
                "<img width=\"16\" height=\"16\" $1>");
        if (TextUtils.isEmpty(sizedContent)) {
            return null;
        }
        // %1$s takes the font percent and %2$s the body; %% yields a literal percent sign, so a
        // setting of "150" produces font-size: 150%.
        return String.format("<html>"
                + "<head>"
                + "<style type=\"text/css\"> "
                + "div {word-wrap: break-word; white-space:pre-wrap; font-size: %1$s%%;} "
                + "body {width: 96%%; background-color:#FFFFFF;}"
                + "</style>"
                + "</head>"
                + "<body>"
                + "<div>"
                + "%2$s"
                + "</div>"
                + "</body>"
                + "</html>", getFontSizePercent(), sizedContent);
    }

    // 添付ファイル、ファイル名を持つパート、message/rfc822 のパートだけを返す
    public static List<AccountImage> filterDisplayableParts(List<AccountImage> parts) {
        // Keeps non-null parts that are attachments, have a non-empty owner value, or are
        // message/rfc822; the list itself must not be null.
        List<AccountImage> newList = new ArrayList<AccountImage>();
        for (AccountImage part : parts) {
            if (part != null) {
                if (isAttachmentDisposition(part.getLabel())
                        || !TextUtils.isEmpty(part.getOwner())
                        || isRfc822Message(part)) {
                    newList.add(part);
                }
            }
        }
        return newList;
    }

    // インラインのテキストと判定されたパートだけ取得
    public static List<AccountImage> filterInlineTextParts(List<AccountImage> parts) {
        // Inline text parts have no disposition or an inline one, main type text and subtype html,
        // plain or x-pmaildx, so attached text parts are excluded. Returns null only for a null
        // list.
        if (parts == null) {
            return null;
        }
        List<AccountImage> ret = new ArrayList<AccountImage>();
        for (int i = 0, len = parts.size(); i < len; ++i) {
            AccountImage part = parts.get(i);
            if (part != null) {
                String disposition = part.getLabel(); // Part の Content-Disposition
                // Content-Disposition ヘッダが存在しないメールもある
                if (!TextUtils.isEmpty(disposition) && !"inline".equals(disposition)) {
                    continue;
                }
                if ("text".equals(part.getAlt())) {
                    String type = part.getTitle(); // Part の Content-Type SubType
                    if ("html".equals(type) || "plain".equals(type) || "x-pmaildx".equals(type)) {
                        ret.add(part);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Joins each non-null part's text in list order with no separator; an empty list gives an
     * empty string, which callers treat like null.
     */
    public static String concatenateContent(List<AccountImage> parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0, len = parts.size(); i < len; ++i) {
            AccountImage part = parts.get(i);
            if (part != null) {
                sb.append(part.getName());
            }
        }
        return sb.toString();
    }

    /**
     * Keeps parts with an empty Content-ID or a gif subtype that InlineImageCache.hasContentId
     * accepts for content. Returns null, not an empty list, when parts is empty or content is
     * empty; parts must not be null.
     */
    public static List<AccountImage> filterPartsMatching(String content, List<AccountImage> parts) {
        if (parts.size() == 0 || TextUtils.isEmpty(content)) {
            return null;
        }

        List<AccountImage> newList = new ArrayList<AccountImage>();
        for (AccountImage part : parts) {
            if (part != null) {
                if (TextUtils.isEmpty(part.getDescription()) || BodyFormatter.isGifImage(part)) {
                    if (InlineImageCache.hasContentId(content, part)) {
                        newList.add(part);
                    }
                }
            }
        }
        return newList;
    }

    // インライン画像のパートだけを返す
    // Content-IDが空のもの、あるいはgif画像が対象
    public static List<AccountImage> filterInlineImageParts(List<AccountImage> parts) {
        // Same Content-ID or gif filter as filterPartsMatching, but requires an inline image
        // disposition and type instead of a match in the body text.
        List<AccountImage> newList = new ArrayList<AccountImage>();
        for (AccountImage part : parts) {
            if (part != null) {
                // Content-IDが空のパート、あるいはgif画像
                if (TextUtils.isEmpty(part.getDescription()) || isGifImage(part)) {
                    if (isInlineImagePart(part)) {
                        newList.add(part);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Checks run from most to least specific and the first hit wins, so an HTML part that
     * references an inline image gives INLINE_HTML even though hasHtmlPart is also true, and emoji
     * detection runs only when there is no HTML part and no inline image.
     */
    public static BodyType getBodyType(List<AccountImage> parts) {
        if (hasInlineHtmlPart(parts)) {
            // インラインHTMLメール
            return BodyType.BODY_TYPE_INLINE_HTML_MAIL;
        } else if (hasHtmlPart(parts)) {
            // ただのHTMLメール
            return BodyType.BODY_TYPE_HTML_MAIL;
        } else if (hasInlineImage(parts)) {
            // インライン画像メール
            return BodyType.BODY_TYPE_INLINE_TEXT_MAIL;
        } else if (containsEmoji(parts)) {
            // 絵文字画像メール
            return BodyType.BODY_TYPE_EMOJI_MAIL;
        } else {
            // ただのテキストメール
            return BodyType.BODY_TYPE_TEXT_MAIL;
        }
    }

    // メール本文を取り出す(無条件でHTMLの本体を取り出すので注意)
    public static AccountImage findHtmlPart(List<AccountImage> parts) {
        // Returns the first non-null text/html part regardless of its disposition, so an attached
        // HTML part can be picked; null when there is none.
        if (parts == null) {
            return null;
        }
        for (AccountImage part : parts) {
            if (part == null) {
                continue;
            }
            String type = part.getTitle(); // Part の Content-Type SubType
            if ("text".equals(part.getAlt())) {
                if ("html".equals(type)) {
                    return part;
                }
            }
        }
        return null;
    }

    // テンプレートを適用したHTML文書を取得
    public static String toHtmlDocument(List<AccountImage> parts) {
        // Renders the inline text parts into the template without escaping, so HTML parts display
        // as markup; null for a null list or empty joined text.
        List<AccountImage> htmlParts = filterInlineTextParts(parts);
        if (htmlParts == null) {
            return null;
        }
        String content = concatenateContent(htmlParts);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return String.format("<html>"
                + "<head>"
                + "<style type=\"text/css\"> "
                + "div {word-wrap: break-word; white-space:pre-wrap; font-size: %1$s%%;} "
                + "body {width: 96%%; background-color:#FFFFFF;}"
                + "</style>"
                + "</head>"
                + "<body>"
                + "<div>"
                + "%2$s"
                + "</div>"
                + "</body>"
                + "</html>", getFontSizePercent(), content);
    }

    /**
     * Every value except BODY_TYPE_NON is renderable.
     */
    public static boolean isRenderableBodyType(BodyType bodyType) {
        switch (bodyType) {
            case BODY_TYPE_HTML_MAIL:
            case BODY_TYPE_INLINE_HTML_MAIL:
            case BODY_TYPE_INLINE_TEXT_MAIL:
            case BODY_TYPE_EMOJI_MAIL:
            case BODY_TYPE_TEXT_MAIL:
                return true;
            case BODY_TYPE_NON:
            default:
                return false;
        }
    }

    // テキストのURLにaタグ、テキストのメールアドレスにmailtoリンクを張る
    public static String toLinkifiedHtml(List<AccountImage> parts) {
        // Renders the inline text parts as escaped text, then turns line breaks into <BR> and
        // wraps mail addresses and http or https URLs in anchors before applying the template. For
        // example a<b becomes a&lt;b and is shown as typed.
        List<AccountImage> htmlParts = filterInlineTextParts(parts);
        if (htmlParts == null) {
            return null;
        }
        String content = concatenateContent(htmlParts);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // & is replaced first; replacing it after the other characters would turn the &lt; and
        // similar entities they add into &amp;lt;.
        content = content.replaceAll("&", "&amp;");
        content = content.replaceAll(">", "&gt;");
        content = content.replaceAll("<", "&lt;");
        content = content.replaceAll("\"", "&quot;");
        content = content.replaceAll("\'", "&#x27;");
        content = content.replaceAll("`", "&#x60;");

        // 改行を<BR>に置換
        String lineBreakRegex = "\\r\\n|\\r|\\n";
        // \r\n is tried before \r and \n, so a CRLF pair yields one <BR> rather than two.
        Pattern pattern = Pattern.compile(lineBreakRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll("<BR>");

        // Link emails.
        String emailRegex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+";
        // Addresses are linked before URLs; the address pattern cannot match angle brackets,
        // quotes or semicolons, so it never spans the added <BR> tags, and each address gets both
        // a ymailto attribute and a mailto href.
        pattern = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        matcher = pattern.matcher(content);
        content = matcher.replaceAll("<a ymailto=\"mailto:" + "$0" + "\" href=\"mailto:" + "$0" + "\">" + "$0" + "</a>");

        // Link links.
        String urlRegex = "https?://(?:[\\w/._:#?=%+\\-]|(?:&amp;))+";
        // The URL pattern accepts &amp; as one unit, so escaped query separators stay inside the
        // link, while it stops at < and quotes, so a URL ends before an added <BR> or at the
        // closing quote of an inserted attribute.
        pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
        matcher = pattern.matcher(content);
        content = matcher.replaceAll("<a href=\"" + "$0" + "\">" + "$0" + "</a>");

        return String.format("<html>"
                + "<head>"
                + "<style type=\"text/css\"> "
                + "div {word-wrap: break-word; white-space:pre-wrap; font-size: %1$s%%;} "
                + "body {width: 96%%; background-color:#FFFFFF;}"
                + "</style>"
                + "</head>"
                + "<body>"
                + "<div>"
                + "%2$s"
                + "</div>"
                + "</body>"
                + "</html>", getFontSizePercent(), content);
    }

    /**
     * Maps a sync error to its banner text: SYNC_ERROR and MAINTENANCE share one message,
     * SYNC_OFFLINE and NON_EXISTENT_FOLDER each have their own, and every other value gives null,
     * as does a null context.
     */
    public static String getStatusMessage(Context context, SyncErrorType queries) {
        if (context == null) {
            return null;
        }

        String msg = null;
        switch (queries) {
            default:
                break;
            case SYNC_ERROR:
            case MAINTENANCE:
                msg = context.getString(R.string.mail_sync_error);
                break;
            case SYNC_OFFLINE:
                msg = context.getString(R.string.mail_sync_offline);
                break;
            case NON_EXISTENT_FOLDER:
                msg = context.getString(R.string.mail_sync_error_non_existent_folder);
                break;
        }
        return msg;
    }

    /**
     * 画面密度と画面の向きから絵文字のサイズ(px)を返す
     */
    public static int getEmojiSizePx(Context context) {
        boolean isXxhDpi = false;
        // density を見て判定
        DisplayMetrics dr = ScreenUtils.getDisplayMetrics(context);
        float density = 0f;
        if (dr != null) {
            density = dr.density;
        }
        // Only densities of exactly 1.5 or 3.0 take the larger sizes; any other density, including
        // 0 when metrics are unavailable, takes the smaller ones.
        if (density == 1.5f || density == 3.0f) {
            isXxhDpi = true;
        }
        // Portrait gives 250 or 200 px and landscape 150 or 125 px, the first of each pair for the
        // densities above.
        boolean isPortrait = AppUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
        int size = 0;
        if (isPortrait) {
            if (isXxhDpi) {
                size = 250;
            } else {
                size = 200;
            }
        } else { // ランドスケープ
            if (isXxhDpi) {
                size = 150;
            } else {
                size = 125;
            }
        }
        return size;
    }

    /**
     * Maps the stored display text size setting to a CSS percentage string: 0 gives 150, 1 gives
     * 110, 3 gives 80, and any other value, such as 2, stays at 100.
     */
    public static String getFontSizePercent() {
        int fontSize = AccountConfigHolder.instance.getConfig().getDisplayStringSize();
        String ret = "100";
        switch (fontSize) {
            case 1:
                ret = "110";
                break;
            case 3:
                ret = "80";
                break;
            case 0:
                ret = "150";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * True for image/gif parts; the part must not be null.
     */
    public static boolean isGifImage(AccountImage part) {
        String type = part.getTitle();
        return "image".equals(part.getAlt()) && "gif".equals(type);
    }

    public static boolean isAttachmentDisposition(String disposition) {
        return "attachment".equals(disposition);
    }

    /**
     * True when the joined part text holds at least one non-empty match of the shared emoji img
     * pattern; empty or null text gives false.
     */
    private static boolean containsEmoji(List<AccountImage> parts) {
        String content = concatenateContent(parts);
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Matcher matcher = ImageTagPatterns.EMOJI_IMG_PATTERN.matcher(content);
        while (matcher.find()) {
            String found = matcher.group();
            if (!TextUtils.isEmpty(found)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the two inline body types return true; null returns false before the switch is reached.
     */
    public static boolean isInlineBodyType(BodyType bodyType) {
        if (bodyType == null) {
            return false;
        }
        switch (bodyType) {
            case BODY_TYPE_INLINE_HTML_MAIL:
            case BODY_TYPE_INLINE_TEXT_MAIL:
                return true;
            case BODY_TYPE_NON:
            case BODY_TYPE_TEXT_MAIL:
            case BODY_TYPE_HTML_MAIL:
            case BODY_TYPE_EMOJI_MAIL:
            default:
                return false;
        }
    }

    /**
     * Check if given Content-Type and Disposition are inline image
     *
     * @param disposition Content-Disposition
     * @param type        Content-Type
     * @return true if given Content-Disposition and Content-Type are Inline Image, otherwise, false.
     */
    private static boolean isInlineImage(String disposition, String type) {
        // Compares disposition and main type only; any image subtype counts.
        return "inline".equals(disposition) && "image".equals(type);
    }

    public static boolean isInlineImagePart(AccountImage part) {
        if (part == null) {
            return false;
        }
        String contentDisposition = part.getLabel();
        String contentType = part.getAlt();
        return isInlineImage(contentDisposition, contentType);
    }

    /**
     * The list must not be null; null entries are handled by isInlineImagePart.
     */
    private static boolean hasInlineImage(List<AccountImage> parts) {
        for (AccountImage part : parts) {
            if (isInlineImagePart(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the first text/html part and returns true if InlineImageCache.hasContentId matches its
     * text against any part, including that part itself.
     */
    private static boolean hasInlineHtmlPart(List<AccountImage> parts) {
        AccountImage htmlPart = findHtmlPart(parts);
        if (htmlPart == null) {
            return false;
        }
        String body = htmlPart.getName();
        for (AccountImage part : parts) {
            if (InlineImageCache.hasContentId(body, part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an inline text part has subtype html; the text type check repeats what
     * filterInlineTextParts already required.
     */
    public static boolean hasHtmlPart(List<AccountImage> parts) {
        if (parts == null) {
            return false;
        }
        List<AccountImage> htmlParts = filterInlineTextParts(parts);
        if (htmlParts == null) {
            return false;
        }
        for (AccountImage part : htmlParts) {
            String contentType = part.getAlt();
            String contentSubType = part.getTitle();
            if ("text".equals(contentType) && "html".equals(contentSubType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for message/rfc822 parts, which filterDisplayableParts keeps as embedded messages; the
     * part must not be null.
     */
    public static boolean isRfc822Message(AccountImage part) {
        return "message".equals(part.getAlt()) && "rfc822".equals(part.getTitle());
    }

    /**
     * True for text/plain parts; the part must not be null.
     */
    public static boolean isPlainText(AccountImage part) {
        String type = part.getAlt();
        String subType = part.getTitle();
        return "text".equals(type) && "plain".equals(subType);
    }

}
