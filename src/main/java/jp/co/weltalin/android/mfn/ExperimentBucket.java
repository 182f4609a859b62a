/*
 * Holds one experiment ID and bucket ID pair and turns it into the JSON object sent for that
 * experiment in a request body.
 */
package jp.co.weltalin.android.mfn;

import org.json.JSONObject;

/**
 * リクエストボディに必要なパラメータ
 */
final class ExperimentBucket {

    private final String experimentId;
    private final String bucketId;

    ExperimentBucket(String experimentId, String bucketId) {
        this.experimentId = experimentId;
        this.bucketId = bucketId;
    }

    /**
     * Keys are experiment_id and bucket_id; any failure while building is logged and yields null
     * instead of an exception.
     */
    static JSONObject toJson(ExperimentBucket bucket) {
        try {
            JSONObject json = new JSONObject();
            json.put("experiment_id", bucket.getExperimentId());
            json.put("bucket_id", bucket.getBucketId());
            return json;
        } catch (Exception e) {
            Log2.warn("JSONのシリアライズに失敗しました", e);
            return null;
        }
    }

    String getBucketId() {
        return bucketId;
    }

    String getExperimentId() {
        return experimentId;
    }
}
