/*
 * Static entry point for synchronous HTTP calls on the calling thread; the shorter overloads pass
 * null for body and callback.
 */
package http;

import android.content.Context;

import callback.RequestCallback;
import ads.util.Logger;
import ads.util.PermissionUtils;

import java.util.Map;

public final class HttpRequester {
    public static HttpResponse send(Context context, int method, String url, Map<String, String> headers){
        return send(context, method, url, headers, null);
    }

    public static HttpResponse send(Context context, int method, String url, Map<String, String> headers, String body){
        return send(context, method, url, headers, body, null);
    }

    public static HttpResponse send(Context context, int method, String url, Map<String, String> headers, String body, RequestCallback callback){
        // Without the INTERNET permission, a warning is logged and null is returned, so no
        // connection is attempted.
        if(!PermissionUtils.hasInternetPermission(context)) {
            Logger.warn("Failed to request.");
            Logger.warn("Missing permission: INTERNET");
            return null;
        }

        // Each call builds a new connection client and task and runs them at once.
        return new HttpRequestTask(new HttpUrlConnectionClient(method, url, headers, body), callback).execute();
    }
}
