/*
 * Static client entry point that keeps the global settings in static fields: environment, timeout,
 * user ID, bucket overrides, app ID, cache TTL and flags. subscribe must succeed once before
 * experiment, getMtestId or updateCache, each of which otherwise throws IllegalStateException.
 * subscribe and updateCache snapshot the settings, deduplicate and filter experiment IDs, build a
 * JSON body and start an ExperimentRequest. When nothing is left to request, they notify the
 * listener instead. experiment builds an ExperimentLoader from the current settings and records it
 * in expMap, which updateCache uses to push the current user ID into existing loaders.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * MFNクライアントのエントリ
 *
 */
public final class MFN {
    public final static String ALIAS_PREFIX = "als_";

    static boolean enableKeepAlive = true;
    private static Env env = Env.Production;
    private static int timeout = 1000;
    private static String userId = null;
    private static Map<String, String> bucketMap = new HashMap<String, String>();
    private static boolean customUserId = false;
    private static boolean subscribe = false;
    private static String appid = null;
    /**
     * Defaults to 43200, the upper end of the 3600 to 43200 range that setCacheTTL accepts.
     */
    private static int cacheTTL = 43200;
    /**
     * The anchors make find() a whole-string match. Only ASCII letters, digits, underscore, slash
     * and hyphen pass, and because of the * quantifier the empty string also passes.
     */
    private static final Pattern USER_ID_PATTERN = Pattern.compile("^[A-Z0-9a-z_/-]*$");
    /**
     * Matches any ID that contains a byte from 0x00 to 0x1F or DEL. DOTALL lets the lookahead
     * cross line breaks, so "a\nb" is caught as well as "a\tb".
     */
    private static final Pattern CTRL_PATTERN = Pattern.compile("^(?=.*[\\x00-\\x1F\\x7F]).*$", Pattern.DOTALL);
    // changeListenerCallThread flag
    private static boolean changeThread = false;
    private static boolean forceCacheUpdateFlag = false;

    /**
     * Keeps the latest loader per experiment ID. It is read and written only through the
     * synchronized accessors below.
     */
    private static Map<String, ExperimentLoader> expMap = new HashMap<>();

    private static final String APPID_HEADER_VALUE_TITLE = "Yahoo AppID: ";

    /**
     * Resets the settings and the subscribe flag. It leaves cacheTTL, forceCacheUpdateFlag,
     * enableKeepAlive, expMap and the logging state untouched.
     */
    static void clean() {
        MFN.env = Env.Production;
        MFN.timeout = 1000;
        MFN.userId = null;
        MFN.bucketMap = new HashMap<>();
        MFN.customUserId = false;
        MFN.subscribe = false;
        MFN.changeThread = false;
        MFN.appid = null;
    }

    /**
     * ExperimentIdを指定して、ExperimentLoaderを生成後、返却する
     *
     * @param experiment_id ExperimentId
     * @return ExperimentLoader
     */
    public static ExperimentLoader experiment(Context context, String experiment_id) {

        /* subscribeを実行済みかチェック */
        if (!MFN.subscribe) {
            Log2.warn("subscribeが実行されていません");
            throw new IllegalStateException("subscribeが実行されていません");
        }

        // The loader receives a snapshot of the settings at this moment, including its own copy of
        // bucketMap, so later setBucketId calls do not reach it.
        ExperimentLoader exp = new ExperimentLoader(
                context,
                experiment_id,
                MFN.env,
                MFN.userId,
                new HashMap<String, String>(MFN.bucketMap),
                MFN.timeout,
                MFN.appid,
                Long.valueOf(MFN.cacheTTL),
                MFN.forceCacheUpdateFlag
        );

        // A second call for the same ID replaces the stored loader. Only the newest one gets user
        // ID updates from updateCache.
        MFN.setMFNExperiment(experiment_id,exp);
        return exp;
    }

    private static synchronized ExperimentLoader getMFNExperiment (String experiment_id) {
        return expMap.get(experiment_id);
    }

    /**
     * 指定したExperimentListのMtestIdを返却します
     *
     * @param context
     * @param experimentIdList
     * @return MtestId
     */
    public static String getMtestId(Context context, List<String> experimentIdList){
        /* subscribeを実行済みかチェック */
        if (!MFN.subscribe) {
            Log2.warn("subscribeが実行されていません");
            throw new IllegalStateException("subscribeが実行されていません");
        }

        // A null or empty list returns "" without touching the cache.
        if (experimentIdList == null || experimentIdList.size() == 0){
            return "";

        }else{
            StringBuilder cookie = new StringBuilder("");
            // TreeMap orders the output by experiment ID and collapses duplicate requests into one
            // entry.
            TreeMap<String, ExperimentAssignment> selectBuckets = new TreeMap<String, ExperimentAssignment>();

            // request対象のバケットのみにFilterする
            for (String experimentId : experimentIdList) {
                if (experimentId.length() == 0) {
                    continue;
                }

                //device_localに保持しているキャッシュを取得する
                ExperimentAssignment assignment = ExperimentCacheManager.getExperiment(context, experimentId, MFN.env, MFN.forceCacheUpdateFlag, MFN.appid);

                //キャッシュが無い場合取得結果がnullなので
                if (assignment != null) {
                    // Keyed by the assignment's own experiment ID. IDs with no cached assignment
                    // simply do not appear.
                    selectBuckets.put(assignment.getExperimentId(), assignment);
                }
            }

            // experimentIDのアルファベット順にソートし、Mtest cookieのstringを作る。
            for (Map.Entry<String, ExperimentAssignment> e : selectBuckets.entrySet()) {
                String experimentId = e.getKey();
                ExperimentAssignment assignment = e.getValue();

                // Only assignments with status "200" are written, and a null bucket gives an empty
                // value. For example, a with bucket 1, b with a null bucket and c with another
                // status produce "a=1&b=".
                if (assignment.getStatus().equals("200")) {
                    if (assignment.getBucketId() != null) {
                        cookie.append(experimentId + "=" + assignment.getBucketId() + "&");
                    } else {
                        cookie.append(experimentId + "=&");
                    }
                }
            }
            if (cookie.length() > 0) {
                cookie.deleteCharAt(cookie.length() - 1); // Remove the last '&'
            }
            return cookie.toString();
        }
    }

    /**
     * AppIdを指定する
     *
     * @param appid AppId
     */
    public static void setAppid(String appid) {
        if (appid == null || appid.isEmpty()) {
            Log2.warn("このappidは無効です");
            throw new IllegalArgumentException("このappidは無効です");
        }
        // Stores the full header value with its prefix, not the bare ID, so every request receives
        // the ready-made string.
        MFN.appid = APPID_HEADER_VALUE_TITLE+appid;
    }

    /**
     * BucketIdを指定する
     * @param key
     * @param val
     */
    public static void setBucketId(String key, String val) {
        if (key == null || val == null) {
            Log2.warn("引数にnullが含まれています");
            throw new IllegalArgumentException("引数にnullが含まれています");
        }

        MFN.bucketMap.put(key, val);
    }

    /**
     * キャッシュ保持時間を指定する
     *
     * @param cacheTTL キャッシュ保持時間
     */
    public static void setCacheTTL(int cacheTTL) {
        // Both bounds are inclusive, so 3600 and 43200 are accepted. Unlike the other setters,
        // this one throws without logging.
        if(cacheTTL <3600 || cacheTTL>43200){
            throw new IllegalArgumentException("このCacheTTLは無効です");
        }
        MFN.cacheTTL = cacheTTL;
    }

    /**
     * Debugログの有効状態を設定する
     *
     * @param flg trueで有効
     */
    public static void setDebugLog(boolean flg) {
        Log2.setEnabled(flg);
    }

    private static synchronized void setMFNExperiment(String experiment_id, ExperimentLoader exp){
        expMap.put(experiment_id,exp);
    }

    static void setStagingApiServer() {
        ExperimentRequest.setBaseUrl("https://mfn-stg.api.example/v2/experiment");
    }

    /**
     * タイムアウト値を指定する
     *
     * @param timeout タイムアウト値
     */
    public static void setTimeout(int timeout) {
        // Zero is accepted; only negative values are rejected.
        if (timeout < 0) {
            Log2.warn("このタイムアウト時間は無効です");
            throw new IllegalArgumentException("このタイムアウト時間は無効です");
        }
        MFN.timeout = timeout;
    }

    /**
     * UserIdを指定する
     *
     * @param userId UserId
     */
    public static void setUserId(String userId) {
        // Set before validation, so even a rejected value stops subscribe from falling back to the
        // device ID.
        MFN.customUserId = true;
        if (userId == null) {
            Log2.warn("このユーザIDは無効です");
            throw new IllegalArgumentException("このユーザIDは無効です");
        } else if (!USER_ID_PATTERN.matcher(userId).find()) {
            Log2.warn("このユーザIDは無効です");
            throw new IllegalArgumentException("このユーザIDは無効です");
        }
        MFN.userId = userId;
    }

    /**
     * 複数のバケットを一括で取得・キャッシュする
     *
     * @param context Context　コンテキスト
     * @param experiment_list List<String> 取得するIdのList
     */
    public static void subscribe(Context context, List<String> experiment_list, ExperimentListener listener) {
        // A repeat call returns quietly and does not notify the listener.
        if (MFN.subscribe) {
            Log2.warn("subscribeはすでに実行済みです");
            return;
        }
        if (context == null || experiment_list == null || experiment_list.size() == 0) {
            Log2.warn("無効な引数が含まれています");
            throw new IllegalArgumentException("無効な引数が含まれています");
        }
        // Set only after the argument check passes. Later aborts, such as every ID being filtered
        // out, still leave the client subscribed.
        MFN.subscribe = true;

        // The device ID is used only if setUserId was never called.
        if (MFN.userId == null && !MFN.customUserId) {
            MFN.userId = Utils.getDeviceId(context);
        }

        /* ローカル変数へコピーする */
        Env env = MFN.env;
        int timeout = MFN.timeout;
        String userId = MFN.userId;
        Map<String, String> bucketMap = new HashMap<String, String>(MFN.bucketMap);
        String appid = MFN.appid;
        Long cacheTTL = Long.valueOf(MFN.cacheTTL);
        // Removes duplicate IDs and keeps the first-seen order, so [a, b, a] becomes [a, b].
        List<String> idList = new ArrayList<String>(new LinkedHashSet<String>(experiment_list));

        // cleanup リクエスト直前にクリーンアップ
        ExperimentCacheManager.cleanup(context);

        /* Remove invalid character */
        for (Iterator<String> it = idList.iterator(); it.hasNext(); ) {
            String id = it.next();
            if ("".equals(id) || CTRL_PATTERN.matcher(id).find()) {
                Log2.warn("IDに空白または制御文字が含まれています。id=" + id);
                it.remove();
                continue;
            }
            // In production, IDs that already have a cached assignment are not fetched again. In
            // development, every valid ID is requested.
            if(env == Env.Production && ExperimentCacheManager.getExperiment(context,id,env,false,appid)!=null){
                it.remove();
            }
        }

        /* 対象が0件のときは通信せずに復帰する */
        if (idList.size() == 0) {
            Log2.warn("リクエストを中止しました。リクエスト対象が1件も存在しません");
            // The listener receives the caller's full original list even though no request was
            // sent.
            Utils.notifyListener(listener, experiment_list);
            return;
        }

        /* ジェイソンリクエストボディ */
        JSONObject jsonRequestBody = ExperimentRequestBody.toJson(ExperimentRequestBody.create(
                env, bucketMap, idList, Utils.getAppVersion(context)));
        if (jsonRequestBody == null) {
            Log2.warn("リクエストを中止しました。パラメータの形式が不正です");
            Utils.notifyListener(listener, experiment_list);
            return;
        }

        List<String> allExpList = new ArrayList<>(experiment_list);
        // The request carries the filtered IDs in its body but gets the caller's original list,
        // duplicates and skipped IDs included.
        new ExperimentRequest(context, timeout, listener, allExpList).requestExperiments(userId, jsonRequestBody.toString(), env, appid, cacheTTL);
    }

    /**
     * キャッシュされているターゲット実験/実験バケットの情報を更新します
     *
     * @param context
     * @param listener
     */
    public static void updateCache(Context context, ExperimentListener listener) {

        /* subscribeを実行済みかチェック */
        if (!MFN.subscribe) {
            Log2.warn("subscribeが実行されていません");
            throw new IllegalStateException("subscribeが実行されていません");
        }

        /* 引数チェック */
        if (context == null) {
            Log2.warn("無効な引数が含まれています");
            throw new IllegalArgumentException("無効な引数が含まれています");
        }

        /* ターゲット実験IDを取得 */
        List<String> experiment_list = ExperimentCacheManager.getAllKeys(context);
        // With no cached keys, the method returns without calling the listener at all.
        if (experiment_list != null && experiment_list.size() != 0) {
            /* 開発環境用のサフィックスを取り除く */
            for (int i = 0; i < experiment_list.size(); i++) {
                String id = experiment_list.get(i);
                // Dev-suffixed cache keys are turned back into plain IDs. If both forms are
                // cached, the LinkedHashSet below collapses them into one.
                id = id.replace(ExperimentCacheManager.getDevSuffix(), "");
                experiment_list.set(i, id);
            }

            /* ローカル変数へコピーする */
            Env env = MFN.env;
            int timeout = MFN.timeout;
            String userId = MFN.userId;
            Map<String, String> bucketMap = new HashMap<String, String>(MFN.bucketMap);
            String appid = MFN.appid;
            Long cacheTTL = Long.valueOf(MFN.cacheTTL);
            List<String> idList = new ArrayList<String>(new LinkedHashSet<String>(experiment_list));

            /* ExperimentLoaderのメンバ変数も更新 */
            for(String id : idList) {
                // Loaders created through experiment() are given the current user ID before the
                // refresh starts.
                ExperimentLoader current_exp = getMFNExperiment(id);
                if(current_exp != null){
                    current_exp.setUserId(userId);
                }
            }

            /* Remove invalid character */
            for (Iterator<String> it = idList.iterator(); it.hasNext(); ) {
                String id = it.next();
                // Unlike subscribe, cached IDs are not skipped here, because refreshing them is
                // the purpose of the call.
                if ("".equals(id) || CTRL_PATTERN.matcher(id).find()) {
                    Log2.warn("IDに空白または制御文字が含まれています。id=" + id);
                    it.remove();
                }
            }

            /* 対象が1件以上のときのみ実行 */
            if (idList.size() != 0) {
                /* ジェイソンリクエストボディ */
                JSONObject jsonRequestBody = ExperimentRequestBody.toJson(ExperimentRequestBody.create(
                        env, bucketMap, idList, Utils.getAppVersion(context)));
                if (jsonRequestBody == null) {
                    Log2.warn("リクエストを中止しました。パラメータの形式が不正です");
                    // The listener gets the suffix-stripped list of cached IDs.
                    Utils.notifyListener(listener, experiment_list);
                    return;
                }

                List<String> allExpList = new ArrayList<>(experiment_list);
                new ExperimentRequest(context, timeout, listener, allExpList).requestExperiments(userId, jsonRequestBody.toString(),
                        env, appid, cacheTTL);

                /* リクエストボディのターゲット実験が0件のときは通信せずに復帰する */
            } else {
                Log2.warn("リクエストを中止しました。リクエスト対象が1件も存在しません");
                Utils.notifyListener(listener, experiment_list);
                return;
            }
        }
    }

    /**
     * カスタムロガーを設定する
     *
     * @param logger カスタムロガー
     */
    public static void setDebugLog(Logger logger) {
        Log2.setLogger(logger);
    }

    /**
     * リスナを呼び出す際、呼び出し元スレッドの指定を行う
     *
     * @param changeThread フラグ
     */
    public static void changeListenerCallThread(boolean changeThread) {
        // Read back through getChangeThreadFlg. It defaults to false, and clean resets it.
        MFN.changeThread = changeThread;
    }

    /**
     * リスナを呼び出す際、呼び出し元スレッドの指定のflagを取得する
     * changeThread - flag
     */
    public static boolean getChangeThreadFlg(){
        return changeThread;
    }

    static void setEnableKeepAlive(boolean flg) {
        MFN.enableKeepAlive = flg;
    }

    /**
     * apiServerの環境を設定する
     *
     * @param env 接続先環境
     */
    public static void setEnvironment(Env env) {
        // Affects only later subscribe, experiment and getMtestId calls. Loaders that already
        // exist keep the environment they were built with.
        MFN.env = env;
    }

    /**
     * キャッシュ強制アップデート指定を設定する
     *
     * @param flg キャッシュ強制アップデート指定
     */
    public static void setForceCacheUpdateFlag(boolean flg) {
        // Passed to each new ExperimentLoader and to the cache lookups in getMtestId. The
        // cached-ID filter in subscribe always passes false instead.
        MFN.forceCacheUpdateFlag = flg;
    }
}
