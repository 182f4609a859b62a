/*
 * Concurrent map from alias ID to AliasCacheEntry that is stored as a JSON array of {alias_id,
 * cache_alias} objects. fromJson rebuilds the map from that text and toJson writes it back, with
 * each entry converted by AliasCacheEntry.
 */
package jp.co.weltalin.android.mfn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
class AliasCacheMap extends ConcurrentHashMap<String, AliasCacheEntry> {

    /**
     * Never returns null. Text that fails to parse gives an empty map. If an element fails partway
     * through the array, the entries read before it are kept.
     */
    static AliasCacheMap fromJson(String jsonString) {
    	AliasCacheMap	aliasCacheMap = new AliasCacheMap();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String	als = jsonObject.optString("alias_id");
                JSONObject cache = jsonObject.optJSONObject("cache_alias");
                // Elements with an empty alias_id or no cache_alias object are skipped. A repeated
                // alias_id overwrites the earlier one, so the last one wins.
                if (als != null && !"".equals(als) && cache != null) {
                	aliasCacheMap.put(als, AliasCacheEntry.fromJson(cache));
                }
            }
        } catch (Exception e) {
            Log2.info("エイリアスキャッシュデータが不正なフォーマットでした", e);
        }
        return aliasCacheMap;
    }

    static String toJson(AliasCacheMap aliasCacheMap) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, AliasCacheEntry> e : aliasCacheMap.entrySet()) {
                String als = e.getKey();
                JSONObject cache = AliasCacheEntry.toJson(e.getValue());
                // Entries whose value could not be serialized are dropped. The array order follows
                // the map's iteration order.
                if (als != null && !"".equals(als) && cache != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alias_id", als);
                    jsonObject.put("cache_alias", cache);
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        } catch (Exception e) {
            Log2.info("エイリアスキャッシュデータが不正なフォーマットでした", e);
            
        }
        // Returns null only when building the array throws.
        return null;
    }
}
