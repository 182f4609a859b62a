/*
 * Sends one assignment request to the experiment API and stores the answer in the cache. The
 * caller's thread only builds headers and posts a task; the task runs on the instance's
 * HandlerThread, checks its inputs and connectivity, posts the body, saves each valid assignment
 * and alias through ExperimentCacheManager, and then notifies the listener. Every early return
 * notifies the listener too, so it hears back whether or not anything was cached.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API との通信を担うクラス
 */
final class ExperimentRequest {

    /**
     * Shared override for the API endpoint; null or empty means the built-in default URL is used.
     */
    private static String baseUrl = "";

    private final Context context;
    private final HandlerThread workthread;
    private final Handler handler;
    private final HttpRequester apiClient;
    private final ExperimentListener listener;
    private final List<String> experimentIds;

    /**
     * Each instance starts its own HandlerThread. The posted request runs there, off the caller's
     * thread, and the thread then stops.
     */
    ExperimentRequest(Context context, int cacheSize, ExperimentListener listener, List<String> experimentIds) {
        this.context = context;
        this.workthread = new HandlerThread("mfn.background");
        this.workthread.start();
        this.handler = new Handler(workthread.getLooper());
        this.apiClient = new HttpRequester(cacheSize);
        this.listener = listener;
        this.experimentIds = experimentIds;
    }

    static String getBaseUrl() {
        if (baseUrl != null && !"".equals(baseUrl)) {
            return baseUrl;
        } else {
            return "https://mfn.example/v2/experiment";
        }
    }

    static void setBaseUrl(String baseUrl) {
        ExperimentRequest.baseUrl = baseUrl;
    }

    /**
     * Develop requests append ?env=develop to the base URL; other environments use it unchanged.
     */
    String buildUrl(Env env) {
        return getBaseUrl() +
                (env == Env.Develop ? "?env=develop" : "");
    }

    Map<String, String> buildHeaders(String userId, String appId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Mf-Client", "android");
        headers.put("Mf-Client-Version", "null");
        headers.put("Mf-User-Id", userId);
        headers.put("User-Agent", appId);
        return headers;
    }

    void requestExperiments(
            final String userId,
            final String body,
            final Env env,
            final String appId,
            final Long version) {
        final Map<String, String> headers = buildHeaders(userId, appId);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Utils.notifyListener(listener, experimentIds);
                    return;
                }

                if (userId == null || userId.isEmpty()) {
                    Log2.warn("リクエストを中止しました。UserIDが未設定です。");
                    Utils.notifyListener(listener, experimentIds);
                    return;
                }

                if (body == null || body.isEmpty()) {
                    Log2.warn("リクエストを中止しました。リクエスト可能なExperimentIDがありません。");
                    Utils.notifyListener(listener, experimentIds);
                    return;
                }

                if (appId == null || appId.isEmpty()) {
                    Log2.warn("リクエストを中止しました。appidが未設定です。");
                    Utils.notifyListener(listener, experimentIds);
                    return;
                }

                // A missing connectivity service, or no active network that is connected or
                // connecting, aborts before any HTTP call.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
                if (ni == null || !ni.isConnectedOrConnecting()) {
                    Log2.warn("リクエストを中止しました。ネットワークの疎通が確認できませんでした。");
                    Utils.notifyListener(listener, experimentIds);
                    return;
                }
                final String url = buildUrl(env);
                final String response = apiClient.post(url, headers, body);
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        ExperimentConfig config = ExperimentConfig.fromJson(json);
                        for (ExperimentAssignment bucket : config.getExperiments()) {
                            // In Production the retry duration is capped at version, e.g. version
                            // 3600 turns a retry of 86400 into 3600 and leaves 600 unchanged,
                            // shortening how long the cached entry counts as fresh.
                            if (env == Env.Production) {
                                if (version < bucket.getRetryDuration()) {
                                    bucket.setRetryDuration(version);
                                }
                            }

                            // validation
                            if (ExperimentAssignment.isValid(bucket) == null) {
                                // Assignments that fail validation are not cached.
                                continue;
                            }

                            // save cache
                            ExperimentCacheManager.saveExperiment(context, bucket, userId, env);
                        }
                        // save aliases
                        Map<String, String> aliases = config.getAliases();
                        // Each alias in the response is saved with version as its epoch, replacing
                        // any earlier mapping of that alias.
                        for (String key : aliases.keySet()) {
                            String val = aliases.get(key);
                            ExperimentCacheManager.saveAlias(context, key, val, version);
                        }
                    } catch (JSONException e) {
                        Log2.warn("通信に失敗しました。APIサーバのレスポンスの形式が不正です", e);
                    }
                }
                // Reached after success, an empty response or a JSON error alike.
                Utils.notifyListener(listener, experimentIds);
            }
        });
        // quitSafely lets the task already posted run before the looper stops; anything posted to
        // this instance later does not run, so an instance serves a single request.
        workthread.quitSafely();
    }
}
