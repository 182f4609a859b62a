/*
 * Holds one experiment cache record: an epoch, the user ID it was fetched for, and the assigned
 * bucket. It converts to and from JSON with the keys epoch, user_id and mfn_bucket, and delegates
 * the bucket to ExperimentAssignment.
 */
package jp.co.weltalin.android.mfn;

import org.json.JSONObject;

/**
 * キャッシュを保存するエントリ
 *
 */
class ExperimentCacheEntry {
    private final long epoch;
    private final String userId;
    private final ExperimentAssignment bucket;

    ExperimentCacheEntry(long epoch, String userId, ExperimentAssignment bucket) {
        this.epoch = epoch;
        this.userId = userId;
        this.bucket = bucket;
    }

    /**
     * A null object or any parse failure yields the placeholder (0, "", null) instead of throwing.
     * Callers must therefore expect getBucket to return null.
     */
    static ExperimentCacheEntry fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject is null");
            return new ExperimentCacheEntry(0L, "", null);
        }
        try {
            long epoch = jsonObject.getLong("epoch");
            String userId = jsonObject.getString("user_id");
            ExperimentAssignment bucket = ExperimentAssignment.fromJson(jsonObject.getJSONObject("mfn_bucket"));
            return new ExperimentCacheEntry(epoch, userId, bucket);
        } catch (Exception e) {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject=" + jsonObject.toString(), e);
        }
        // Reached only when the try block threw.
        return new ExperimentCacheEntry(0L, "", null);
    }

    /**
     * The bucket is serialized by ExperimentAssignment.toJson. Any exception here makes the whole
     * entry null, and ExperimentCacheMap then drops it.
     */
    static JSONObject toJson(ExperimentCacheEntry entry) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("epoch", entry.getEpoch());
            jsonObject.put("user_id", entry.getUserId());
            jsonObject.put("mfn_bucket", ExperimentAssignment.toJson(entry.getBucket()));
            return jsonObject;
        } catch (Exception e) {
            Log2.warn("JSONのシリアライズに失敗しました", e);
        }
        return null;
    }

    long getEpoch() {
        return epoch;
    }

    ExperimentAssignment getBucket() {
        return bucket;
    }

    String getUserId() {
        return userId;
    }
}
