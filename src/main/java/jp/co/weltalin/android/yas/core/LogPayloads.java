package jp.co.weltalin.android.yas.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The JSON of one log, of a send request over several logs, and the split of buffered logs into
 * requests.
 */
final class LogPayloads {

    /** Logs per send request. */
    private static final int BULK_SIZE = 50;

    private LogPayloads() {
    }

    /**
     * One log: where it happened (content with its id prefix, item, action), its data and the time
     * it was made. data is kept as JSON when it is a JSON object, else as text. Null on failure.
     */
    static String createLog(String contentIncludingIdAsPrefix, String itemName, String actionType,
            String data, JSONObject extra, long time) {
        try {
            JSONObject log = new JSONObject();
            log.put("content", contentIncludingIdAsPrefix);
            log.put("item", itemName);
            log.put("action", actionType);
            if (data != null) {
                try {
                    log.put("data", new JSONObject(data));
                } catch (JSONException notAnObject) {
                    log.put("data", data);
                }
            }
            if (extra != null) {
                log.put("extra", extra);
            }
            log.put("time", time);
            return log.toString();
        } catch (JSONException e) {
            YasLog.error("ログを生成できませんでした。");
            return null;
        }
    }

    /** A send request: the device info and the logs in the given order. Null on failure. */
    static String createPayload(List<String> logs, JSONObject deviceInfo) {
        try {
            JSONArray array = new JSONArray();
            for (String log : logs) {
                array.put(new JSONObject(log));
            }
            JSONObject payload = new JSONObject();
            if (deviceInfo != null) {
                payload.put("device", deviceInfo);
            }
            payload.put("logs", array);
            return payload.toString();
        } catch (JSONException e) {
            YasLog.error("送信データを生成できませんでした。");
            return null;
        }
    }

    /** Buffered logs in id order, BULK_SIZE to a request; null for no logs. */
    static List<LogIdentifiers> splitIntoBulks(Map<Long, String> logMap) {
        if (logMap == null || logMap.isEmpty()) {
            return null;
        }
        List<LogIdentifiers> bulks = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        for (Map.Entry<Long, String> entry : new TreeMap<>(logMap).entrySet()) {
            ids.add(entry.getKey());
            tags.add(entry.getValue());
            if (ids.size() == BULK_SIZE) {
                bulks.add(new LogIdentifiers(ids, tags));
                ids = new ArrayList<>();
                tags = new ArrayList<>();
            }
        }
        if (!ids.isEmpty()) {
            bulks.add(new LogIdentifiers(ids, tags));
        }
        return bulks;
    }
}
