/*
 * Builds the JSON body for an assignment request from experiment IDs, pairing each with a bucket
 * ID and adding fixed app type, OS and the app version.
 */
package jp.co.weltalin.android.mfn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API にリクエストをするためのパラメータをまとめたクラス
 */
final class ExperimentRequestBody {

    private final List<ExperimentBucket> buckets;
    private final String appVersion;

    ExperimentRequestBody(List<ExperimentBucket> buckets, String appVersion) {
        this.buckets = buckets;
        this.appVersion = appVersion;
    }

    /**
     * Keeps the order of requestIds; only Develop reuses a bucket ID from previousBuckets,
     * otherwise it is empty. Example: Develop with {exp1: b2} and [exp1, exp3] gives (exp1, b2)
     * and (exp3, ""); Production gives empty bucket IDs for both.
     */
    static ExperimentRequestBody create(Env env,
                                        Map<String, String> previousBuckets,
                                        List<String> requestIds,
                                        String appVersion) {
        List<ExperimentBucket> buckets = new ArrayList<>();
        for (String requestId : requestIds) {
            ExperimentBucket bucket;
            if (env == Env.Develop) {
                String key = requestId;
                String id = previousBuckets.get(key);
                if (id != null) {
                    bucket = new ExperimentBucket(key, id);
                } else {
                    bucket = new ExperimentBucket(requestId, "");
                }
            } else {
                bucket = new ExperimentBucket(requestId, "");
            }
            buckets.add(bucket);
        }

        return new ExperimentRequestBody(buckets, appVersion);
    }

    /**
     * Produces {"experiments":[...],"apptype":"app","os":"android","app_version":...}; any
     * exception is logged and null returned, which makes ExperimentLoader abort the request.
     */
    static JSONObject toJson(ExperimentRequestBody body) {
        try {
            List<ExperimentBucket> buckets = body.getBuckets();
            JSONArray experimentsJson = new JSONArray();
            for (ExperimentBucket bucket : buckets) {
                experimentsJson.put(ExperimentBucket.toJson(bucket));
            }

            JSONObject json = new JSONObject();
            json.put("experiments", experimentsJson);
            json.put("apptype", "app");
            json.put("os", "android");
            json.put("app_version", body.getAppVersion());
            return json;
        } catch (Exception e) {
            Log2.warn("JSONのシリアライズに失敗しました", e);
            return null;
        }
    }

    String getAppVersion() {
        return appVersion;
    }

    List<ExperimentBucket> getBuckets() {
        return buckets;
    }
}
