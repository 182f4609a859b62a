/*
 * Answers false for every SSL error handler passed in.
 */
package app.login.sdk;

import android.webkit.SslErrorHandler;

public class SslErrorChecker {

    public static boolean isSslErrorIgnored(final SslErrorHandler handler) {
        return false;
    }
}
