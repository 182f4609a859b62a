/*
 * Checks, splits and reads email addresses and mailto links. getDomain relies on isValidEmail
 * before cutting at the last '@'. parseMailTo lowercases the scheme, parses with MailtoUrl and
 * fills an empty parameter map from the URI query through putQueryParams. The two field readers
 * take a value from a parsed link first and from an intent extra second.
 */
package app.util;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixviro.MailtoUrl;

public final class DomainUtils {
    /**
     * Unquoted local part: one or more letters, digits, dots or listed symbols; '@', spaces and
     * double quotes are not allowed.
     */
    private static final Pattern localPartPattern = Pattern.compile("^(\\.|[A-Za-z0-9!#%&`_=/$'*+?^{}|~.-])+$");
    /**
     * Quoted local part: a double quote at each end with at least one character between them.
     */
    private static final Pattern quotedLocalPattern = Pattern.compile("^\"(\\\"|[^\"])+\"$");
    private static final Pattern domainLabelPattern = Pattern.compile("^[A-Za-z0-9-]+$");

    // Address and mailto helpers.
    // Normalize possibly wrapped email text before matching.
    public static CharSequence extractEmailAddress(final CharSequence addressText) {
        if (TextUtils.isEmpty(addressText)) 
            return addressText;
        // Each match of TextViewUtils.LINE_SEPARATOR, used as a regular expression, is removed so
        // that an address broken across lines matches as one piece; with no match, the untouched
        // input comes back.
        final String joinedAddress = addressText.toString().replaceAll(TextViewUtils.LINE_SEPARATOR, "");
        final Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(joinedAddress);
        return matcher.find() ? matcher.group() : addressText;
    }

    // Extract the domain portion of an email address.
    public static String getDomain(final String emailAddress) {
        if (!isValidEmail(emailAddress)) 
            return null;
        return emailAddress.substring(emailAddress.lastIndexOf('@') + 1);
    }

    public static MailtoUrl parseMailTo(final String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) 
            return null;
        final Uri uri = Uri.parse(rawUrl);
        final String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) 
            return null;
        try {
            final String normalizedUrl = scheme.toLowerCase(Locale.ROOT) + rawUrl.substring(scheme.length());
            if (!MailTo.isMailTo(normalizedUrl)) 
                return null;
            final MailtoUrl mailtoUrl = new MailtoUrl(normalizedUrl);
            final Map<String, String> params = mailtoUrl.getParams();
            // The URI query is used only when MailtoUrl gave a map that exists but is empty; a
            // null map is left alone. Any exception while parsing makes the result null.
            if (params != null && params.isEmpty()) 
                DomainUtils.putQueryParams(params, uri.getQuery());
            return mailtoUrl;
        } catch (final Exception e) {
            return null;
        }
    }

    private static void putQueryParams(final Map<String, String> params, final String query) {
        if (params == null || TextUtils.isEmpty(query)) 
            return;
        for (final String raw : query.split("&")) {
            // Limit 2 splits at the first '=', so "body=a=b" stores key "body" with value "a=b";
            // items without '=' are skipped and a repeated key keeps its last value.
            final String[] items = raw.split("=", 2);
            if (items.length >= 2) 
                params.put(items[0], items[1]);
        }
    }

    // Mail intent field readers.
    // Prefer mailto query parameters and fall back to intent extras.
    public static String getStringField(final MailtoUrl mailtoUrl, final String paramName, final Intent intent, final String extraName) {
        final String value = (mailtoUrl != null) ? mailtoUrl.getParam(paramName) : null;
        if (!TextUtils.isEmpty(value)) 
            return value;
        return (intent != null) ? intent.getStringExtra(extraName) : null;
    }

    // Read comma-separated arrays, falling back to intent extras when needed.
    public static String[] getStringArrayField(final MailtoUrl mailtoUrl, final String paramName, final Intent intent, final String extraName) {
        final String value = (mailtoUrl != null) ? mailtoUrl.getParam(paramName) : null;
        if (!TextUtils.isEmpty(value)) 
            return value.split(", *");
        return (intent != null) ? intent.getStringArrayExtra(extraName) : null;
    }

    // Validate an email address by part lengths, domain labels and local-part patterns.
    public static boolean isValidEmail(final String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) 
            return false;
        final int index = emailAddress.lastIndexOf('@');
        if (index == -1) 
            return false;
        final String localPart = emailAddress.substring(0, index);
        final String domain = emailAddress.substring(index + 1);
        final int localLen = localPart.length();
        final int domainLen = domain.length();
        // The local part must be 1 to 256 characters long and the domain 1 to 255.
        if (!(localLen >= 1 && localLen <= 256)) 
            return false;
        if (!(domainLen >= 1 && domainLen <= 255)) 
            return false;
        final int lastDotPos = domain.lastIndexOf('.');
        // The domain needs a dot that is not its last character, so "host" and "host." are
        // rejected.
        if (lastDotPos == -1 || lastDotPos == domainLen - 1) 
            return false;
        // Strip backslash escapes before matching the local part.
        final String localUnescaped = localPart.replaceAll("\\\\", "");
        if (!(localPartPattern.matcher(localUnescaped).matches() ||
                quotedLocalPattern.matcher(localUnescaped).matches())) 
            return false;
        // An empty label from a leading dot or "..", as in "a@x..co", fails the label pattern.
        for (final String label : domain.split("\\.")) {
            if (!domainLabelPattern.matcher(label).matches()) 
                return false;
        }
        return true;
    }
}
