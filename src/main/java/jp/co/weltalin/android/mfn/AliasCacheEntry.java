/*
 * Holds one alias cache record: an experiment ID, a start time in epoch seconds and a retry
 * duration in seconds. fromJson and toJson convert it to and from a JSON object with the keys
 * experiment_id, epoch and retry_duration. isExpired compares the record against the current
 * clock.
 */
package jp.co.weltalin.android.mfn;

import org.json.JSONObject;

public class AliasCacheEntry {
	private final String experimentId;
	private final Long epoch;
	private final Long retryDuration;

    public AliasCacheEntry(String experimentId, Long epoch, Long retryDuration) {
    	this.experimentId = experimentId;
    	this.epoch = epoch;
    	this.retryDuration = retryDuration;
    }

    /**
     * A null object or any parse failure, such as a missing key, yields the placeholder ("", 0, 0)
     * instead of null, so callers never get null back.
     */
    static AliasCacheEntry fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject is null");
            return new AliasCacheEntry("", 0L, 0L);
        }
        try {
            String experiment_id = jsonObject.getString("experiment_id");
            Long epoch = jsonObject.getLong("epoch");
            Long retry_duration = jsonObject.getLong("retry_duration");
            return new AliasCacheEntry(experiment_id, epoch, retry_duration);
        } catch (Exception e) {
            Log2.warn("JSONのデシリアライズに失敗しました。jsonObject=" + jsonObject.toString(), e);
        }
        return new AliasCacheEntry("", 0L, 0L);
    }

    static JSONObject toJson(AliasCacheEntry aliasCacheEntry) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("experiment_id", aliasCacheEntry.getExperimentId());
            jsonObject.put("epoch", aliasCacheEntry.getEpoch());
            jsonObject.put("retry_duration", aliasCacheEntry.getRetryDuration());
            return jsonObject;
        } catch (Exception e) {
            Log2.warn("JSONのシリアライズに失敗しました", e);
        }
        // Serialization failures are logged and reported as null rather than thrown.
        return null;
    }

    public Long getEpoch() {
        return this.epoch;
    }

    public String getExperimentId() {
        return this.experimentId;
    }

    public Long getRetryDuration() {
        return this.retryDuration;
    }

    /**
     * Expired only when epoch plus retryDuration is strictly before the current second. For
     * example, epoch 1000 with retryDuration 60 is still valid at 1060 and expired at 1061. The
     * placeholder entry counts as expired for any current time after epoch 0.
     */
    public boolean isExpired() {
        long nowEpoch = System.currentTimeMillis() / 1000L;
        return (this.epoch + this.retryDuration) < nowEpoch;
    }

}
