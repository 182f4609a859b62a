/*
 * Sends page-view requests and manages a browser cookie through the object returned by
 * PvSender.getInstance, configured from the SensorCore singleton. The constructor resolves a
 * context, a debug flag and an optional extra user-agent suffix once. pvRequest and
 * generateBCookie pass these to PvSender.send and differ only in request kind and arguments.
 * startBcookieSync writes the sender's cookie value into the WebView cookie store and keeps its
 * CookieSyncManager in a static BCookie field, which stopBcookieSync reads later, so a stop only
 * acts after a start. On API level 8 or lower every public method only calls
 * YSensLogger.logMethod; otherwise it catches any Throwable from its work and reports it to
 * YSensLogger.
 */
package jp.co.weltalin.android.yssens;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import internal.BCookie;
import internal.DebugLog;
import internal.PvRequestListener;
import internal.PvSender;
import internal.SensorCore;
import internal.UserAgentConfig;
import internal.YSensLogger;

public class YSSensPvRequest
{
    /**
     * Obtained from PvSender.getInstance, so the listener, cookie and user-agent settings touched
     * through it live on that object rather than on this request.
     */
    private final PvSender pvSender;
    /**
     * Application context used for sending and cookie work; it stays null on unsupported devices
     * or when neither the argument nor SensorCore supplies one.
     */
    private Context context;
    private boolean debugMode;

    public YSSensPvRequest(Context paramContext)
    {
        this.pvSender = PvSender.getInstance();

        // These defaults remain on unsupported devices, and also when a failure occurs before the
        // assignments below.
        this.context = null;
        this.debugMode = false;
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                this.context = paramContext;
                // Prefers the caller's application context, then SensorCore's appContext; passing
                // null with no core context leaves it null.
                this.context = (this.context != null ? this.context.getApplicationContext() : SensorCore.getInstance().appContext != null ? SensorCore.getInstance().appContext : null);

                // Any environment other than exactly "production", such as "staging", turns debug
                // on; a null environment throws here and is caught, leaving debugMode false while
                // context is already set.
                this.debugMode = (!SensorCore.getInstance().environment.equals("production"));

                if (YSensLogger.isValid(SensorCore.getInstance().extraUserAgent))
                {
                    PvSender sender = this.pvSender;
                    String extraUserAgent = SensorCore.getInstance().extraUserAgent;
                    // Without a user-agent config on the sender, the extra string is dropped with
                    // no warning.
                    if (sender.userAgentConfig != null)
                    {
                        UserAgentConfig config = sender.userAgentConfig;
                        // Accepted strings have at most 50 characters, all from the allowed set:
                        // "MyApp/1.0" (9 characters) passes, while anything containing "@" fails
                        // the pattern.
                        if (extraUserAgent == null)
                            DebugLog.warn("Failed to set extra user-agent string. This string is null.");
                        else if (extraUserAgent.length() > 50)
                            DebugLog.warn("Failed to set extra user-agent string. This string is too long.");
                        else if (!extraUserAgent.matches("[0-9a-zA-Z!,\\.\\+\\- _;:\\[\\]/\\(\\)]+"))
                            DebugLog.warn("Failed to set extra user-agent string. This string contains wrong characters.");
                        else
                        {
                            // A trailing space is appended, so "MyApp/1.0" is stored as "MyApp/1.0
                            // ".
                            config.extraUserAgent = extraUserAgent + " ";
                            config.hasExtraUserAgent = true;
                            DebugLog.debug("Set extra user-agent string: " + config.extraUserAgent);
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    private boolean isPvUnsupport()
    {
        // API level 8 and below count as unsupported; each public entry point checks this first.
        return Build.VERSION.SDK_INT <= 8;
    }

    /**
     * Same as the three-argument form with the flag set to false; its own catch is an outer guard
     * around that call.
     */
    public final void pvRequest(String paramString1, String paramString2)
    {
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                pvRequest(paramString1, paramString2, false);
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    public final void pvRequest(String paramString1, String paramString2, boolean paramBoolean)
            throws IOException
    {
        if (isPvUnsupport())
            YSensLogger.logMethod();
        else
            try
            {
                // Request kind "pv" with the fixed ID string, the caller's two strings and flag,
                // plus the resolved context and debugMode; a null context from the constructor is
                // passed on unchanged.
                this.pvSender.send(this.context, "20259", "pv", paramString1, paramString2, paramBoolean, this.debugMode);
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    public final void setYSSensPvRequestListener(PvRequestListener paramYSSensPvRequestListener)
    {
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                // Replaces any listener previously set on the sender.
                this.pvSender.listener = paramYSSensPvRequestListener;
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    public final void startBcookieSync()
    {
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                PvSender sender = this.pvSender;
                Context syncContext = this.context;
                // With no cookie object nothing happens, and with a null cookie value only a debug
                // message is written.
                if (sender.bCookie != null)
                {
                    BCookie cookie = sender.bCookie;
                    if (cookie.value == null)
                        DebugLog.debug("Sync failed because BCookie is null");
                    else
                    {
                        (BCookie.cookieSyncManager = CookieSyncManager.createInstance(syncContext)).startSync();
                        // The sync manager created and started just above is kept in the static
                        // BCookie field so stopBcookieSync stops this same instance; each call
                        // replaces the stored one with a new instance.
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        // Expired cookies are cleared before the new one is written.
                        cookieManager.removeExpiredCookie();
                        // The value is written as cookie B with path / and a domain-wide scope and
                        // fixed expiry.
                        String cookieString = String.format("B=%s; expires=Tue, 02-Jun-2037 20:00:00 GMT; path=/; domain=.weltalin.co.jp",
                                cookie.value);
                        cookieManager.setCookie("weltalin.co.jp", cookieString);
                        // Requests an immediate sync so the new cookie is persisted without
                        // waiting for the periodic one.
                        BCookie.cookieSyncManager.sync();
                        DebugLog.debug("Sync Bcookie: ".concat(String.valueOf(cookieString)));
                        DebugLog.debug("Sync BCookie start");
                    }
                }
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    public final void stopBcookieSync()
            throws IOException
    {
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                if (this.pvSender.bCookie != null)
                {
                    // No stored manager means startBcookieSync never got as far as creating one,
                    // so there is nothing to stop.
                    if (BCookie.cookieSyncManager == null)
                        DebugLog.debug("Not sync BCookie");
                    else
                    {
                        BCookie.cookieSyncManager.stopSync();
                        DebugLog.debug("Sync BCookie stop");
                    }
                }
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

    public final String getBcookie()
            throws IOException
    {
        String str = null;
        if (isPvUnsupport())
            YSensLogger.logMethod();
        else
            try
            {
                PvSender sender = this.pvSender;
                // The in-memory cookie value is tried first.
                if (sender.bCookie == null)
                    str = null;
                else
                    str = sender.bCookie.value;
                // Falls back to the value saved in shared preferences under the file and key named
                // here; a null context throws, which the catch turns into null.
                if (str == null)
                    str = this.context.getSharedPreferences("YJADSDK", 0).getString("APPBCOOKIE", null);
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
                // Any failure yields null, the same result as an unsupported device.
                str = null;
            }
        return str;
    }

    public void generateBCookie(String paramString)
            throws IOException
    {
        boolean bool = isPvUnsupport();
        if (bool)
            YSensLogger.logMethod();
        else
            try
            {
                // Request kind "nopv" with the caller's string, a null second string and the flag
                // false, using the same context and debugMode as pvRequest.
                this.pvSender.send(this.context, "20259", "nopv", paramString, null, false, this.debugMode);
            }
            catch (Throwable t)
            {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                t.printStackTrace(printWriter);
                printWriter.flush();
                YSensLogger.logError();
            }
    }

}
