/*
 * Holds one experiment assignment that is read from or written to JSON. fromJson builds an
 * instance from a JSONObject, toJson turns one back into a JSONObject with the same keys, and
 * isValid rejects instances that lack an experiment id or status. All fields except retryDuration
 * are fixed at construction, so setRetryDuration is the only way to change a built instance.
 * Parsing never throws: a null or unreadable object yields a placeholder with empty strings, zero
 * times and an empty map, which isValid then rejects.
 */
package jp.co.weltalin.android.mfn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * アサインされた実験結果を保持するデータクラス
 */
public final class ExperimentAssignment {

    private final String bucketId;
    private final String experimentId;
    private final String status;
    /**
     * startTime and endTime are null when their keys are absent from the JSON, so unboxing them
     * without a null check throws NullPointerException.
     */
    private final Long startTime;
    private final Long endTime;
    private Long retryDuration;
    /**
     * May be null when the JSON had no "values" key, while the fallback placeholder holds an empty
     * map, so callers must handle both cases.
     */
    private final Map<String, String> values;

    /**
     * コンストラクタ。
     *
     * @param bucketId ユニークなバケットID
     * @param experimentId 実験のID
     * @param status アサインの状態
     * @param startTime assignの有効開始時間
     * @param endTime assignの有効終了時間
     * @param retryDuration 再取得実行までの秒数
     * @param values 値のMap
     */
    ExperimentAssignment(final String bucketId, final String experimentId,
            final String status, final Long startTime, final Long endTime,
            final Long retryDuration, final Map<String, String> values) {
        this.bucketId = bucketId;
        this.experimentId = experimentId;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.retryDuration = retryDuration;
        // The map is stored as given and not copied, so later changes by the caller, or through
        // getValues, show up in this instance.
        this.values = values;
    }

    /**
     * JSONObjectを経由して、ExperimentAssignmentを復元。
     * 復元に失敗した場合も、値をリセットしたExperimentAssignmentを返します。
     *
     * @param jsonObject JSONObjectインスタンス
     * @return ExperimentAssignmentインスタンス
     */
    static ExperimentAssignment fromJson(final JSONObject jsonObject) {
        if (jsonObject == null) {
            Log2.warn("JSON\u306e\u30c7\u30b7\u30ea\u30a2\u30e9\u30a4\u30ba\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002jsonObject is null");
            return new ExperimentAssignment("", "", "", 0L, 0L, 0L, new HashMap<String, String>());
        }

        try {
            // Only experiment_id, status and retry_duration are required: getString and getLong
            // throw JSONException when they are missing, which lands in the catch below. The other
            // keys are read only when has() finds them and otherwise stay null.
            String bucketId = jsonObject.has("bucket_id") ? jsonObject.getString("bucket_id") : null;
            String experimentId = jsonObject.getString("experiment_id");
            String status = jsonObject.getString("status");
            Long retryDuration = jsonObject.getLong("retry_duration");
            Long startTime = jsonObject.has("start_time") ? Long.valueOf(jsonObject.getLong("start_time")) : null;
            Long endTime = jsonObject.has("end_time") ? Long.valueOf(jsonObject.getLong("end_time")) : null;

            // Stays null when the key is absent; a present but empty object yields an empty map
            // instead.
            Map<String, String> values = null;
            if (jsonObject.has("values")) {
                values = new HashMap<String, String>();
                JSONObject valueObject = jsonObject.getJSONObject("values");
                Iterator<String> it = valueObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    values.put(key, valueObject.getString(key));
                }
            }
            return new ExperimentAssignment(bucketId, experimentId, status, startTime, endTime, retryDuration, values);
        } catch (Exception e) {
            Log2.warn("JSON\u306e\u30c7\u30b7\u30ea\u30a2\u30e9\u30a4\u30ba\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002jsonObject=" + jsonObject.toString(), e);
            return new ExperimentAssignment("", "", "", 0L, 0L, 0L, new HashMap<String, String>());
        }
    }

    /**
     * The assignment when it names its experiment and status, else null. The fallback fromJson
     * gives for an unreadable entry (empty strings) is not valid.
     */
    static ExperimentAssignment isValid(final ExperimentAssignment value) {
        if (value == null || value.experimentId == null || value.experimentId.isEmpty()
                || value.status == null || value.status.isEmpty()) {
            return null;
        }
        return value;
    }

    /**
     * ExperimentAssignmentをJSONObjectに変換。
     *
     * @param value ExperimentAssignmentインスタンス
     * @return JSONObjectのインスタンス
     */
    static JSONObject toJson(final ExperimentAssignment value) {
        // A null argument makes the first getter call throw NullPointerException, which the catch
        // turns into a null return, the same result as a JSON failure.
        try {
            JSONObject object = new JSONObject();
            object.put("bucket_id", value.getBucketId());
            object.put("experiment_id", value.getExperimentId());
            object.put("status", value.getStatus());
            // In org.json, put with a null value removes the key instead of storing null, so a
            // missing bucket_id, start_time or end_time is left out and fromJson later reads it
            // back as null.
            object.put("start_time", value.getStartTime());
            object.put("end_time", value.getEndTime());
            object.put("retry_duration", value.getRetryDuration());
            if (value.getValues() != null) {
                JSONObject values = new JSONObject();
                for (String key : value.getValues().keySet()) {
                    values.put(key, value.getValues().get(key));
                }
                object.put("values", values);
            }
            return object;
        } catch (Exception e) {
            Log2.warn("JSON\u306e\u30b7\u30ea\u30a2\u30e9\u30a4\u30ba\u306b\u5931\u6557\u3057\u307e\u3057\u305f", e);
            return null;
        }
    }

    /**
     * ユニークなバケットIDを取得。
     *
     * @return バケットID
     */
    public String getBucketId() {
        return bucketId;
    }

    /**
     * assignの有効終了時間を取得。
     *
     * @return 有効終了時間
     */
    public Long getEndTime() {
        return endTime;
    }

    /**
     * 実験のIDを取得します。
     *
     * @return 実験のID
     */
    public String getExperimentId() {
        return experimentId;
    }

    /**
     * 再取得を試行するまでの秒数を取得。
     *
     * @return 再取得を試行するまでの秒数
     */
    public Long getRetryDuration() {
        return retryDuration;
    }

    /**
     * assignの有効開始時間を取得。
     *
     * @return 有効開始時間
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * バケットのステータスを取得します。
     *
     * @return バケットのステータス
     */
    public String getStatus() {
        return status;
    }

    /**
     * 名前ごとの値を取得します。
     *
     * @return 名前ごとの値が入ったMapオブジェクト
     */
    public Map<String, String> getValues() {
        return values;
    }

    /**
     * 再取得を試行するまでの秒数を設定します。
     *
     * @param retryDuration 再取得を試行するまでの秒数
     */
    public void setRetryDuration(final Long retryDuration) {
        this.retryDuration = retryDuration;
    }
}
