package app.util;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;

import java.util.regex.Pattern;

/**
 * Utility methods related with strings.
 */
public final class StringUtils {
    
    /**
     * Matches a date and time like <code>year/month/day hour:minute</code>.
     */
    private static final Pattern DATE_TIME_PATTERN =
            Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})\\D+(\\d{1,2}):(\\d{1,2})");
    
    /**
     * <code>%ef%bb%bf</code>.
     */
    private static final String ENCODED_BOM = "%ef%bb%bf";
    
    /**
     * Adds UTF-8 Byte Order Mark.
     * Does nothing if the <code>str</code> already has the UTF-8 BOM.
     *
     * @param str          input
     * @return             output
     */
    public static String addUtf8Bom(String str) {
        // The prefix check is case-sensitive, so a string starting with the upper-case form gets a
        // second, lower-case prefix.
        if (str == null || str.startsWith(ENCODED_BOM)) {
            return str;
        } else {
            return ENCODED_BOM + str;
        }
    }
    
    /**
     * Parses a string as a hexadecimal <code>long</code> value.
     *
     * @param hexStr       string to parse
     * @return             value, <code>0</code> if empty,
     *                     or <code>-1</code> if not parsable
     */
    public static long parseHexLong(CharSequence hexStr) {
        // Whitespace-only input trims to empty and returns 0, the same as "0".
        String str = trimWhitespace(hexStr);
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // A minus sign may precede the prefix: "-0x1F" becomes "-1F", giving -31, and "0xff" gives
        // 255.
        int offset = str.charAt(0) == '-' ? 1 : 0;
        if (str.startsWith("0x", offset) || str.startsWith("0X", offset)) {
            // remove prefix "0x", and re-add minus sign if needed
            if (offset > 0) {
                str = "-" + str.substring(offset + 2);
            } else {
                str = str.substring(2);
            }
        }
        try {
            return Long.parseLong(str, 16);
        } catch (NumberFormatException e) {
            // Text that is not hex, and values above Long.MAX_VALUE such as "ffffffffffffffff",
            // give -1, the same result as parsing "-1".
            return -1;
        }
    }
    
    /**
     * Parses an RFC 3339 format date/time string to Unix time.
     *
     * @param rfc3339Str   input
     * @return             Unix time (milliseconds)
     */
    public static long parseRfc3339(String rfc3339Str) {
        if (rfc3339Str == null) {
            return 0;
        }
        Time time = new Time();
        try {
            // Unparsable input returns 0, the same as null input.
            time.parse3339(rfc3339Str);
        } catch (TimeFormatException e) {
            return 0;
        }
        return time.normalize(false);
    }
    
    /**
     * Removes UTF-8 Byte Order Mark.
     * Does nothing if the <code>str</code> does not have the UTF-8 BOM.
     *
     * @param str          input
     * @return             output
     */
    public static String removeUtf8Bom(String str) {
        if (str != null && str.startsWith(ENCODED_BOM)) {
            // Only one leading prefix is removed.
            return str.substring(ENCODED_BOM.length());
        } else {
            return str;
        }
    }
    
    /**
     * Removes whitespace before and after the input string.
     * The whitespace is any character up to the space character,
     * and the ideographic space.
     *
     * @param s            input
     * @return             trimmed string
     */
    public static String trimWhitespace(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String str = s.toString();
        char[] value = str.toCharArray();
        int len = value.length - 1;
        int st = 0;
        
        while (st <= len) {
            char c = value[st];
            // Characters up to U+0020, including control characters, and U+3000 are trimmed; other
            // spaces such as U+00A0 are kept.
            if (c > ' ' && c != '\u3000') {
                break;
            }
            ++st;
        }
        
        // For all-whitespace input st passes len, so the result below is substring(st, st), the
        // empty string.
        while (st <= len) {
            char c = value[len];
            if (c > ' ' && c != '\u3000') {
                break;
            }
            --len;
        }
        return (st == 0 && len == value.length - 1) ? str : str.substring(st, len + 1);
    }
}
