/*
 * Resolves a single experiment for a caller: it answers from the cache when a usable entry exists
 * and otherwise starts an asynchronous API request that fills the cache for later calls. That
 * request runs on a background thread with no listener, so load returns null on every cache miss.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * エクスペリメントの参照やロードをリクエストするクラス
 */
public final class ExperimentLoader {

    private final Context context;
    private final String experimentId;
    private final Env environment;
    /**
     * Bucket IDs from earlier assignments keyed by experiment ID; only the Develop environment
     * sends them back to the server.
     */
    private final Map<String, String> bucketIds;
    private final int cacheSize;
    /**
     * Caps the retry duration in Production and becomes the epoch stored with aliases.
     */
    private final Long version;
    private final boolean checkVersion;
    private String userId;
    private final String appId;

    ExperimentLoader(Context context,
                     String experimentId,
                     Env environment,
                     String userId,
                     Map<String, String> bucketIds,
                     int cacheSize,
                     String appId,
                     Long version,
                     boolean checkVersion)
    {
        this.context = context;
        this.experimentId = experimentId;
        this.environment = environment;
        this.userId = userId;
        this.bucketIds = bucketIds;
        this.cacheSize = cacheSize;
        this.appId = appId;
        this.version = version;
        this.checkVersion = checkVersion;
    }

    /**
     * API にエクスペリメント割り当て情報をリクエストをします
     *
     * @return 実験割り当て
     */
    public ExperimentAssignment load() {
        if (context == null) {
            return null;
        }

        if (experimentId == null || experimentId.isEmpty()) {
            return null;
        }

        if (environment == null || bucketIds == null) {
            return null;
        }

        // When checkVersion is true this lookup also consults the server's force-update list,
        // blocking for up to about a second.
        ExperimentAssignment cacheHit = ExperimentCacheManager.getExperiment(context, experimentId, environment, checkVersion, appId);
        if (cacheHit != null) {
            return cacheHit;
        } else {
            Log2.info(String.format("キャッシュに %s が存在しません。APIサーバにリクエストします。", experimentId));
        }

        List<String> requestIds = Arrays.asList(experimentId);
        ExperimentRequestBody body = ExperimentRequestBody.create(environment, bucketIds, requestIds, Utils.getAppVersion(context));
        JSONObject bodyJson = ExperimentRequestBody.toJson(body);
        if (bodyJson == null) {
            Log2.warn(String.format("リクエストを中止しました。パラメータの形式が不正です : %s", bucketIds.toString()));
            return null;
        }

        // Each miss creates a fresh request with its own background thread; cacheSize is handed to
        // its HTTP client.
        ExperimentRequest request = new ExperimentRequest(context, cacheSize, null, requestIds);
        request.requestExperiments(this.getUserId(), bodyJson.toString(), environment, appId, version);
        return null;
    }

    /**
     * Synchronized with setUserId so the user ID read here reflects a write made on another
     * thread.
     */
    public synchronized String getUserId() {
        return this.userId;
    }

    public synchronized void setUserId(String userID) {
        this.userId = userID;
    }
}
