/*
 * Builds a deferred-link URL from the configured scheme and API host plus three query parameters.
 * It then passes the URL and a package name to IntentUtil.openWithPackage instead of requesting
 * the URL itself.
 */
package deferred;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.approach.Approach;
import app.approach.ApproachConfig;
import app.intent.IntentUtil;
import app.intent.UrlUtil;

public class DeferredLinkFetcher extends BaseApiClient {

    private Context context;
    private ExecutorService executor;

    public DeferredLinkFetcher(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    /**
     * 新規ダウンロードしたアプリの起動後に実行されるリンクを取得
     *
     * @param fallback
     * @param appIdentifier
     * @param expire
     * @param packageName 取得結果を受け取るアプリのパッケージ名
     */
    public void requestDeferredLink(String fallback, String appIdentifier, Integer expire, String packageName) {
        // The scheme and host are concatenated with no separator between them, so the configured
        // scheme value must carry its own.
        String url = buildUrl("/rd/get_deferred");

        Map<String, String> params = new HashMap();
        params.put("fallback", fallback);
        params.put("app_identifier", appIdentifier);
        // expire must be non-null, because calling toString on null throws NullPointerException.
        params.put("expire", expire.toString());

        String queryString = UrlUtil.buildQueryString(params);
        url += "?" + queryString;

        Uri uri = Uri.parse(url);
        // No request is sent here; the URI is handed to the target package to open.
        IntentUtil.openWithPackage(uri, context, packageName);
    }

    public String buildUrl(String path) {
        ApproachConfig config = Approach.getConfig();
        return config.getScheme() + config.getApiHost() + path;
    }

}
