/*
 * Concurrent map from experiment ID to ExperimentCacheEntry, persisted as a JSON array of
 * {experiment_id, cache_experiment} objects. fromJson parses that text into a fresh map and toJson
 * writes it back, delegating each value to ExperimentCacheEntry.
 */
package jp.co.weltalin.android.mfn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
class ExperimentCacheMap extends ConcurrentHashMap<String, ExperimentCacheEntry> {

    /**
     * Always returns a map, never null. Unparseable text gives an empty map. A bad element stops
     * the loop but keeps the entries already added.
     */
    static ExperimentCacheMap fromJson(String jsonString) {
        ExperimentCacheMap experimentCacheMap = new ExperimentCacheMap();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String experiment_id = jsonObject.optString("experiment_id");
                JSONObject cache = jsonObject.optJSONObject("cache_experiment");
                // Elements with an empty experiment_id or a missing cache_experiment object are
                // ignored. A duplicate ID replaces the earlier entry.
                if (experiment_id != null && !"".equals(experiment_id) && cache != null) {
                    // A malformed cache object still produces an entry, because
                    // ExperimentCacheEntry.fromJson returns a placeholder with a null bucket
                    // rather than failing.
                    experimentCacheMap.put(experiment_id, ExperimentCacheEntry.fromJson(cache));
                }
            }
        } catch (Exception e) {
            Log2.info("キャッシュデータが不正なフォーマットでした", e);
        }
        return experimentCacheMap;
    }

    static String toJson(ExperimentCacheMap cache) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, ExperimentCacheEntry> e : cache.entrySet()) {
                String experiment_id = e.getKey();
                JSONObject cache_experiment = ExperimentCacheEntry.toJson(e.getValue());
                // An entry is omitted from the output if its key is empty or if its value could
                // not be serialized.
                if (experiment_id != null && !"".equals(experiment_id) && cache_experiment != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("experiment_id", experiment_id);
                    jsonObject.put("cache_experiment", cache_experiment);
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        } catch (Exception e) {
            Log2.info("キャッシュデータが不正なフォーマットでした", e);
        }
        // Null signals that building the array itself failed.
        return null;
    }

}
