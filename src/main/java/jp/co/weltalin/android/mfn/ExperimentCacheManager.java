/*
 * Keeps experiment assignments and alias mappings in two JSON files in the app's private storage
 * and decides when a cached entry is still usable. Each operation loads a whole file into a map,
 * reads or changes it, and on change writes the whole map back; all file access goes through
 * static synchronized methods sharing the class lock. Lookups go from alias to experiment ID to a
 * key with an optional develop suffix, then check expiry by retry duration and end time, and can
 * ask the server for force-update versions that invalidate older entries.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 実験キャッシュの管理を担うクラス
 */
final class ExperimentCacheManager {

    /**
     * Names of the private files for the experiment cache and the alias cache; renaming them
     * leaves data already stored under the old names unread.
     */
    private static final String EXPERIMENT_CACHE_FILE_NAME = "Mfn_kc10ck3j";
    private static final String ALIAS_CACHE_FILE_NAME = "Mfn_ppxlgs4j";
    // API Client
    private static HttpRequester apiClient = new HttpRequester(1000);
    /**
     * Appended to keys in the Develop environment so develop and production assignments of one
     * experiment are stored apart, e.g. exp1 and exp1_dev.
     */
    private static final String DEV_SUFFIX = "_dev";

    /**
     * Drops expired experiment entries, then expired aliases together with the experiment entries
     * they point to, and rewrites both files. The maps are ConcurrentHashMap subtypes, so removing
     * while iterating does not throw.
     */
    static synchronized void cleanup(Context context) {
        if (context == null) {
            return;
        }

        ExperimentCacheMap map = loadCacheMap(context);
        for (Map.Entry<String, ExperimentCacheEntry> elem : map.entrySet()) {
            String key = elem.getKey();
            ExperimentCacheEntry entry = elem.getValue();
            if (isExpired(entry)) {
                map.remove(key);
            }
        }
        saveCacheMap(context, map);

        AliasCacheMap aliasMap = loadAliasMap(context);
        for (Map.Entry<String, AliasCacheEntry> elem : aliasMap.entrySet()) {
            String key = elem.getKey();
            AliasCacheEntry entry = aliasMap.get(key);
            if (entry != null && entry.isExpired()) {
                aliasMap.remove(key);
                // The key used is the alias target's ID without the develop suffix.
                map.remove(entry.getExperimentId());
            }
        }
        saveCacheMap(context, map);
        saveAliasMap(context, aliasMap);
    }

    /**
     * Returns the cached assignment for an experiment or alias ID, or null when nothing usable is
     * cached. Alias IDs are resolved first; a missing or expired alias yields null. An expired
     * entry, or one the force-update list marks outdated when checkVarsion is true, is deleted
     * from disk along with its alias, and null is returned so the caller falls back to a request.
     */
    static synchronized ExperimentAssignment getExperiment(Context context,
                                            String experimentId,
                                            Env env,
                                            boolean checkVarsion,
                                            String appId) {
        if (experimentId == null || "".equals(experimentId)) {
            return null;
        }
        // cache
        ExperimentCacheMap cacheMap = ExperimentCacheManager.loadCacheMap(context);
        // alias
        AliasCacheMap aliasMap = ExperimentCacheManager.loadAliasMap(context);
        String cacheId = experimentId;
        if (Utils.isAlsExperiment(experimentId)) {
            AliasCacheEntry entry = aliasMap.get(experimentId);
            if (entry == null) {
                return null;
            }

            if (entry.isExpired()) {
                return null;
            }
            // An alias with an empty target falls back to itself as the key, e.g. als_x with
            // target "" looks up als_x or als_x_dev.
            cacheId = entry.getExperimentId().isEmpty() ? experimentId : entry.getExperimentId();
        }

        String keyID = cacheId + (env == Env.Develop ? DEV_SUFFIX : "");
        ExperimentCacheEntry entry = cacheMap.get(keyID);
        if (entry == null) {
            return null;
        }

        long epoch = entry.getEpoch();
        ExperimentAssignment result = null;
        // With checkVarsion true this blocks on a network call of up to about one second while the
        // class lock is held.
        if (isExpired(entry)
                || (checkVarsion && isVersionOutdated(cacheId, epoch, appId))) { //checkVersionがtrueの時だけバージョンチェック行う
            cacheMap.remove(keyID);
            ExperimentCacheManager.saveCacheMap(context, cacheMap);
            // alias
            if (Utils.isAlsExperiment(experimentId)) {
                aliasMap.remove(experimentId);
                ExperimentCacheManager.saveAliasMap(context, aliasMap);
            }
            // 対象がなければnullのまま
        } else {
            result = entry.getBucket();
        }

        return result;
    }

    public static String getDevSuffix() {
        return DEV_SUFFIX;
    }

    // 強制クリア用バージョンチェック処理
    static synchronized Map<String, Integer> fetchForceUpdateExperiments(String appId) {

        // Fetches experiment ID to force-update version pairs from the base URL plus
        // /force-update-exps. Timeout, request error or empty response give null; malformed JSON
        // gives an empty or partial map. The call runs on a one-off executor so the wait can be
        // bounded at 1000 ms; shutdown right after submit lets that thread end when the task
        // finishes without cancelling it.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        final ReentrantLock lock = new ReentrantLock();
        String url;
        Map<String, String> headers = new HashMap<>();
        Map<String, Integer> forceUpdateExp = new HashMap<>();

        headers.put("User-Agent", appId);
        headers.put("Mf-Client", "android");
        headers.put("Mf-Client-Version", "null");
        url = ExperimentRequest.getBaseUrl() + "/force-update-exps";
        final String finalUrl = url;

        final Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() {
                return apiClient.get(finalUrl, headers);
            }
        });
        executor.shutdown();

        String response;
        try {
            // スレッドの処理終了を待つ
            response = future.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Interrupts the worker thread; callers treat null as having no force-update
            // information.
            future.cancel(true);
            Log2.warn("強制クリア登録済みエクスペリメント取得エラー", e);
            return null;
        }

        if (response != null && !response.isEmpty()) {
            try {
                // Expects a body such as {"experiments":{"exp1":3}}; parsing stops at the first
                // non-integer value and keeps the pairs read before it.
                JSONObject jsonObject = new JSONObject(response).getJSONObject("experiments");
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String experimentId = it.next();
                    forceUpdateExp.put(experimentId, jsonObject.getInt(experimentId));
                }
            } catch (Exception e) {
                Log2.warn("通信に失敗しました。APIサーバのレスポンスの形式が不正です", e);
            }
            return forceUpdateExp;
        } else {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject is null");
            return null;
        }
    }

    /**
     * Lists every experiment cache key, including _dev suffixes, followed by every alias key; keys
     * present in both files appear twice. Null context gives null.
     */
    static synchronized List<String> getAllKeys(Context context) {
        if (context == null) {
            return null;
        }

        // cache
        ConcurrentHashMap<String, ExperimentCacheEntry> cacheMap = loadCacheMap(context);
        List<String> keys = new ArrayList<>(Collections.<String>list((cacheMap.keys())));
        // alias
        ConcurrentHashMap<String, AliasCacheEntry> aliasMap = loadAliasMap(context);
        keys.addAll(Collections.<String>list(aliasMap.keys()));
        return keys;
    }

    /**
     * Stale when the entry or its assignment is missing, when saved time plus retry duration is
     * before now, or when an end time exists and is before now, all compared in seconds. Example:
     * saved at 1000 with retry 600 is expired at 1601 but not at 1600; an end time of 1200 expires
     * it from 1201.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static synchronized boolean isExpired(ExperimentCacheEntry entry) {
        if (entry == null || entry.getBucket() == null) {
            return true;
        }

        long experimentEpoch = entry.getEpoch();
        long retryDuration = entry.getBucket().getRetryDuration();
        long now = System.currentTimeMillis() / 1000L;
        Long endTime = entry.getBucket().getEndTime();

        boolean result = experimentEpoch + retryDuration < now;
        if (entry.getBucket() != null && entry.getBucket().getEndTime() != null) {
            // endTime < now : 時刻があるなら終了判定をする
            int isEnded = endTime < now ? 1 : 0;
            // 有効期限切れでない && endTime == 終了していない : どっちもfalseのときだけfalse
            // それ以外はtrue
            result = result || (isEnded == 1);
        }
        return result;
    }

    /**
     * Outdated only when the force-update list holds the experiment with a version at or above the
     * entry's saved time; a failed fetch keeps the cache. Example: saved at 500, server 500 or 600
     * means outdated, 499 means keep.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    static synchronized boolean isVersionOutdated(String experimentId, Long epoch, String appId) {

        boolean result = false;
        Integer cacheVersion;
        Map<String, Integer> forceUpdateExp = fetchForceUpdateExperiments(appId);

        if (forceUpdateExp == null) {
            return false;
        }
        cacheVersion = forceUpdateExp.get(experimentId);

        if (forceUpdateExp.containsKey(experimentId) && cacheVersion >= epoch) {
            result = true;
        }

        return result;
    }

    /**
     * Joins the file's lines without separators before parsing; a missing file, a null context or
     * a read error yields a new empty map, and the stream is closed on every path.
     */
    private static synchronized AliasCacheMap loadAliasMap(Context context) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = context.openFileInput(ALIAS_CACHE_FILE_NAME);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String readString;

            while ((readString = bufferedReader.readLine()) != null) {
                sb.append(readString);
            }
        } catch (FileNotFoundException e) {
            Log2.info("エイリアスキャッシュデータの読み込みに失敗しました : FileNotFoundException");
            return new AliasCacheMap();
        } catch (NullPointerException e) {
            Log2.warn("エイリアスキャッシュデータの読み込みに失敗しました : NullPointerException");
            return new AliasCacheMap();
        } catch (IOException e) {
            Log2.warn("エイリアスキャッシュデータの読み込みに失敗しました", e);
            return new AliasCacheMap();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return AliasCacheMap.fromJson(sb.toString());
    }

    /**
     * Same procedure as loadAliasMap, for the experiment cache file.
     */
    private static synchronized ExperimentCacheMap loadCacheMap(Context context) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = context.openFileInput(EXPERIMENT_CACHE_FILE_NAME);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String readString;

            while ((readString = bufferedReader.readLine()) != null) {
                sb.append(readString);
            }
        } catch (FileNotFoundException e) {
            Log2.info("キャッシュデータの読み込みに失敗しました : FileNotFoundException");
            return new ExperimentCacheMap();
        } catch (NullPointerException e) {
            Log2.warn("キャッシュデータの読み込みに失敗しました : NullPointerException");
            return new ExperimentCacheMap();
        } catch (IOException e) {
            Log2.warn("キャッシュデータの読み込みに失敗しました", e);
            return new ExperimentCacheMap();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ExperimentCacheMap.fromJson(sb.toString());
    }

    /**
     * Maps an alias to an experiment, stamping the current time in seconds beside the given epoch,
     * which ExperimentRequest passes as its version; any null argument makes this a no-op and an
     * existing mapping is replaced.
     */
    static synchronized void saveAlias(Context context, String alias, String experimentId,
                                       Long epoch) {
        if (context == null || alias == null || experimentId == null || epoch == null) {
            return;
        }

        long now = System.currentTimeMillis() / 1000L;
        AliasCacheEntry entry = new AliasCacheEntry(experimentId, now, epoch);
        AliasCacheMap aliasMap = loadAliasMap(context);
        aliasMap.put(alias, entry);
        saveAliasMap(context, aliasMap);
    }

    /**
     * Stamps the entry with the current time in seconds; saveExperimentAt takes that time as an
     * argument.
     */
    static void saveExperiment(Context context, ExperimentAssignment bucket, String userId, Env env) {
        saveExperimentAt(context, bucket, userId, env, System.currentTimeMillis() / 1000L);
    }

    /**
     * Stores the assignment under its experiment ID, with _dev for Develop, replacing any earlier
     * entry; this time is what isExpired and isVersionOutdated compare against. Null context or
     * assignment or an empty ID skips the write.
     */
    static synchronized void saveExperimentAt(Context context, ExperimentAssignment bucket, String userId, Env env, long now) {
        if (context == null
                || bucket == null
                || bucket.getExperimentId() == null
                || "".equals(bucket.getExperimentId())) {
            return;
        }

        ExperimentCacheMap cacheMap = ExperimentCacheManager.loadCacheMap(context);
        String keyID = bucket.getExperimentId() + (env == Env.Develop ? DEV_SUFFIX : "");
        ExperimentCacheEntry entry = new ExperimentCacheEntry(now, userId, bucket);
        cacheMap.put(keyID, entry);
        ExperimentCacheManager.saveCacheMap(context, cacheMap);
    }

    /**
     * Rewrites the whole file in private mode; a null serialisation leaves the old file untouched,
     * and write errors are only logged.
     */
    private static synchronized void saveAliasMap(Context context, AliasCacheMap map) {
        if (map == null) {
            return;
        }

        String json = AliasCacheMap.toJson(map);
        if (json == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(ALIAS_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(json.getBytes("UTF-8"));
            fos.flush();
        } catch (NullPointerException|IOException e) {
            Log2.warn("エイリアスキャッシュデータの書き込みに失敗しました", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Same write path as saveAliasMap, for the experiment cache file.
     */
    private static synchronized void saveCacheMap(Context context, ExperimentCacheMap map) {
        if (map == null) {
            return;
        }
        String json = ExperimentCacheMap.toJson(map);
        if (json == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(EXPERIMENT_CACHE_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(json.getBytes("UTF-8"));
            fos.flush();
        } catch (NullPointerException|IOException e) {
            Log2.warn("キャッシュデータの書き込みに失敗しました", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
