/*
 * Holds three compiled regular expressions for mail HTML: any img tag with its src value captured,
 * the start of every line, and emoji img tags from two fixed hosts.
 */
package app.mail.migration;

import java.util.regex.Pattern;

public final class ImageTagPatterns {
    public static final Pattern IMG_SRC_PATTERN = Pattern.compile("<\\s*img[^>]*src\\s*=\\s*([\\\"'])?([^ \\\"']*)[^>]*>");
    public static final Pattern LINE_START_PATTERN = Pattern.compile("^", Pattern.MULTILINE);
    public static final Pattern EMOJI_IMG_PATTERN = Pattern.compile("<img[^>]*src=\"(?:https://s\\.cdn\\.example|http://i\\.cdn\\.example)/images/mail/emoji/(?:(?:ymobile|docomo_au)/[A-Za-z0-9]+\\.png|15/ew_icon_[A-Za-z0-9]+\\.gif)\"[^>]*>");
}
