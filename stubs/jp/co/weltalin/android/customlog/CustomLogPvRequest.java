// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the page-view request that would fetch the experiment (EI) cookie. The stand-in reaches no
// server, so every request ends in requestFail and no EI cookie is ever held.
package jp.co.weltalin.android.customlog;

import android.content.Context;

public class CustomLogPvRequest {

    /** The request reached no page-view server. */
    public static final int ERROR_NO_SERVER = -1;

    private CustomLogPvRequestListener listener;
    private String eiCookie;

    public CustomLogPvRequest(Context context) {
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
                target.requestFail(new CustomLogPvRequestErrorInfo(ERROR_NO_SERVER, "no page-view server"));
            }
        });
    }

    /** The EI cookie from the last successful request, or null. */
    public String getEICookie() {
        return eiCookie;
    }

    /** Copies the held EI cookie into the WebView cookie store; without one nothing changes. */
    public void startEICookieSync() {
        if (eiCookie != null) {
            android.webkit.CookieManager.getInstance().setCookie(".weltalin.co.jp", eiCookie);
        }
    }
}
