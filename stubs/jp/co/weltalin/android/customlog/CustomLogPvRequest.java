// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the page-view request that fetches the experiment (EI) cookie. The stand-in reaches no server:
// each request ends in requestSuccess, and the install's EI cookie, made at the first request,
// is kept in the app's preferences, as the SDK keeps the one its server issues.
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CustomLogPvRequest {

    private static final String PREFS = "customlog_ei";
    private static final String KEY_EI_COOKIE = "ei_cookie";

    private CustomLogPvRequestListener listener;
    private final SharedPreferences prefs;

    public CustomLogPvRequest(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCustomLogPvRequestListener(CustomLogPvRequestListener listener) {
        this.listener = listener;
    }

    /** Runs the request on the SDK's background thread and reports to the listener there. */
    public void pvRequest(final String pageName, final String cookie) {
        final CustomLogPvRequestListener target = listener;
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                target.requestStart();
                if (getEICookie() == null) {
                    prefs.edit().putString(KEY_EI_COOKIE, "EI=" + UUID.randomUUID().toString().replace("-", "")).commit();
                }
                target.requestSuccess();
            }
        });
    }

    /** The install's EI cookie ("EI=value") from a successful request, or null before the first. */
    public String getEICookie() {
        return prefs.getString(KEY_EI_COOKIE, null);
    }

    /** Copies the held EI cookie into the WebView cookie store; without one nothing changes. */
    public void startEICookieSync() {
        String eiCookie = getEICookie();
        if (eiCookie != null) {
            android.webkit.CookieManager.getInstance().setCookie(".weltalin.co.jp", eiCookie);
        }
    }
}
