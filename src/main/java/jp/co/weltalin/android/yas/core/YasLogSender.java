/*
 * Queues each log call as a background task that strips reserved "cex_" keys, builds a log entry,
 * and then either buffers it in LogDatabase or LogStore while the app is in the foreground or
 * sends it at once. flush drains both buffers on the executor, splits them into bulks and posts
 * each bulk through HttpSender; database entries are then deleted or restored according to the
 * response code. init must run first: it creates the buffers, registers the activity tracker and
 * sets initialized, which log checks. scheduleFlush starts a flush loop that repeats every 5
 * seconds and stops once the app leaves the foreground.
 */
package jp.co.weltalin.android.yas.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** ログの送信機能を提供するクラスです。 */
class YasLogSender implements LogSender {

  private Context context = null;
  private boolean useHttps = true;
  private String host = "logs.example";
  private TaskExecutor executor = new TaskExecutor();
  private LogDatabase database;
  private LogStore store;
  /**
   * Lets scheduleFlush register only one delayed flushTask loop; it is cleared when the loop stops
   * or throws.
   */
  private boolean flushScheduled = false;
  /**
   * Counts log calls since the last flush; flush resets it to 0, and log flushes once it reaches
   * 50.
   */
  private int sendCount = 0;
  boolean initialized = false;

  /**
   * While this is true, log does not flush after each call and relies on the count or the
   * schedule.
   */
  private boolean deferFlush = true;
  /**
   * Flushes, then registers itself again 5000 ms later while the app is in the foreground. Once
   * the app is in the background, or on any error, it clears flushScheduled so the next
   * scheduleFlush can start the loop again.
   */
  private Runnable flushTask =
      new Runnable() {
        @Override
        public void run() {
          try {
            flush();
            String message;
            if (activityTracker.isForeground()) {
              executor.executeDelayed(flushTask, 5 * 1000);
              message = "アプリがフォアグラウンド状態なので、次のflushLogを登録します。";
            } else {
              flushScheduled = false;
              message = "アプリがバックグラウンド状態なので、次のflushLogの登録を解除します。";
            }
            YasLog.debug(message);
          } catch (Throwable ignored) {
            flushScheduled = false;
          }
        }
      };

  private ActivityTracker activityTracker = new ActivityTracker();
  private HttpSender httpSender = new HttpSender();

  private String buildPayload(final List<String> batchedLogs) {
    String payload =
        LogPayloads.createPayload(batchedLogs, context != null ? DeviceInfo.getDeviceInfo(context) : null);

    if (TextUtils.isEmpty(payload)) {
      YasLog.error("送信データ生成に失敗しました。ログは送信されません。");
      return null;
    }
    return payload;
  }

  private void sendBatch(final List<String> batchedLogs, final List<Long> dataIds) {
    String url = buildUrl();
    Map<String, String> headers = buildHeaders();
    String payload = buildPayload(batchedLogs);
    // A null payload drops the batch and returns before the database is touched.
    if (payload == null) {
      return;
    }
    int responseCode = httpSender.send(url, headers, payload);
    // Only database batches carry ids; store batches and direct sends pass null, so no delete or
    // restore follows for them.
    if (dataIds != null && database != null) {
      if (isResponseAcceptable(responseCode)) {
        database.deleteLogs(dataIds);
      } else {
        database.restoreLogs(dataIds);
      }
    }
  }

  private boolean isResponseAcceptable(final int responseCode) {
    // Success or any client error other than 408 deletes the batch; 408, 5xx, redirects and 0 (no
    // response) restore it. For example, 400 deletes and 503 restores.
    return HttpSender.isSuccess(responseCode)
        || (HttpSender.isClientError(responseCode) && responseCode != 408);
  }

  /**
   * Removes top-level keys starting with "cex_", so {"a":1,"cex_b":2} becomes {"a":1}; invalid
   * JSON or null input is returned unchanged.
   */
  private String removeCexKeys(final String data) {
    String result;
    try {
      JSONObject jsonObject = new JSONObject(data);
      // Keys are collected first and removed afterwards, so the key iterator is not changed while
      // it is in use.
      List<String> removeKeys = new ArrayList<String>();
      Iterator<String> keys = jsonObject.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        if (key.startsWith("cex_")) {
          removeKeys.add(key);
        }
      }
      if (removeKeys.size() > 0) {
        YasLog.info("dataパラメーターにcex_で始まるキーを使用することはできません。");
      }
      for (String key : removeKeys) {
        jsonObject.remove(key);
      }
      result = jsonObject.toString();
    } catch (JSONException | NullPointerException ignored) {
      result = data;
    }
    return result;
  }

  private Map<String, String> buildHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("Content-Type", "application/json; charset=utf-8");
    headers.put("User-Agent", DeviceInfo.getUserAgent(context));
    // Without a context, only the two fixed headers are sent.
    if (context != null) {
      for (Map.Entry<String, String> entry : DeviceInfo.getExtraHeaders(context).entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        // Extra headers with an empty key or value are skipped; the others are put later, so they
        // can replace Content-Type or User-Agent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
          headers.put(key, value);
        }
      }
      // The access token is sent only when HTTPS is on, and this put replaces any Authorization
      // that came from the extra headers.
      if (!TextUtils.isEmpty(DeviceInfo.getAccessToken(context)) && useHttps) {
        headers.put("Authorization", "Bearer " + DeviceInfo.getAccessToken(context));
      }
    }

    return headers;
  }

  private void flushAllLogs() {
    flushDatabaseLogs();
    flushStoreLogs();
  }

  private void flushDatabaseLogs() {
    if (database == null) {
      return;
    }

    List<BufferLog> logs = database.getLogs(new ArrayList<BufferLog>());
    if (logs == null || logs.size() == 0) {
      return;
    }

    Map<Long, String> logMap = new HashMap<Long, String>();
    for (BufferLog log : logs) {
      logMap.put(log.getId(), log.getLog());
    }

    List<LogIdentifiers> allBulks = LogPayloads.splitIntoBulks(logMap);
    if (allBulks == null) {
      return;
    }

    for (LogIdentifiers bulk : allBulks) {
      sendBatch(bulk.getTags(), bulk.getIds());
    }
  }

  private void flushStoreLogs() {
    if (store.isEmpty()) {
      return;
    }

    List<BufferLog> logs = store.getLogs();
    if (logs == null || logs.size() == 0) {
      return;
    }

    Map<Long, String> logMap = new HashMap<Long, String>();
    for (BufferLog log : logs) {
      logMap.put(log.getId(), log.getLog());
    }

    List<LogIdentifiers> allBulks = LogPayloads.splitIntoBulks(logMap);
    if (allBulks == null) {
      return;
    }

    for (LogIdentifiers bulk : allBulks) {
      // Store logs are sent without ids, so no delete or restore follows, whatever the response.
      sendBatch(bulk.getTags(), null);
    }
  }

  /** バッファされたログを別スレッドで送信します。 */
  @Override
  public void flush() {
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              if (database != null) {
                // prepare runs on the worker thread before any buffered logs are read.
                database.prepare();
              }

              flushAllLogs();
            } catch (Throwable t) {
              YasLog.error("予期せぬエラーでログの定期送信に失敗しました。");
              YasLog.logException(t);
            }
          }
        });
    // The counter is reset when the task is queued, not when it finishes.
    sendCount = 0;
  }

  /**
   * 内部実装の初期化を行います。一度初期化済みの場合は処理を実行しません。
   *
   * @param context アプリのコンテキスト。
   */
  @Override
  public void init(Context context) {

    if (initialized) {
      return;
    }

    if (context == null) {
      YasLog.error("アプリのコンテキストがnullです。内部実装の初期化に失敗したため、ログが送信されません。");
      // initialized stays false, so a later call with a valid context can still initialize.
      initialized = false;
      return;
    }

    // Only the first non-null context is kept; later calls cannot replace it.
    if (this.context == null) {
      this.context = context;
    }

    if (database == null) {
      database = new LogDatabase();
      boolean init = database.open(this.context);
      // If the database cannot be opened, it is closed and dropped, which leaves the store as the
      // only buffer.
      if (!init) {
        database.close();
        database = null;
        YasLog.error("ログバッファリング機能開始に失敗しました。ログは発生の都度送信されます。");
      }
    }

    if (store == null) {
      store = new LogStore();
    }

    // ActivityLifecycle の監視登録。
    // アプリがバックグランドに行ったかどうかを判断するために使用します。
    ((Application) this.context.getApplicationContext())
        .registerActivityLifecycleCallbacks(activityTracker);

    YasManager.getInstance().init(context);

    initialized = true;
  }

  /**
   * ログの送信を行います。
   *
   * @param data ログの内容を示すJSON文字列。
   */
  @Override
  public void log(
      final String contentIncludingIdAsPrefix,
      final String itemName,
      final String actionType,
      final String data) {
    if (!initialized) {
      YasLog.error("内部実装の初期化が完了していないため、ログが送信されません。");
      return;
    }

    // ログの生成処理。
    final long startTime = System.currentTimeMillis();
    sendCount++;
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              // dataからcex_で始まるキーを取り除く
              String filteredData = removeCexKeys(data);
              // startTime was captured on the calling thread, so createLog gets the time of the
              // log call rather than the time the task ran.
              String tag =
                  LogPayloads.createLog(
                      contentIncludingIdAsPrefix,
                      itemName,
                      actionType,
                      filteredData,
                      null,
                      startTime);
              if (tag == null) {
                return;
              }

              List<String> logs = new ArrayList<String>();
              logs.add(tag);

              // Routing: in the foreground the entry goes to the database if there is one,
              // otherwise to the store; in the background it is sent straight away as a one-entry
              // batch.
              if (database != null && activityTracker.isForeground()) {
                database.addLogs(logs);
                return;
              }

              if (store != null && activityTracker.isForeground()) {
                store.addLogs(logs);
                return;
              }

              sendBatch(logs, null);
            } catch (Throwable t) {
              YasLog.error("予期せぬエラーでログ送信に失敗しました。");
              YasLog.logException(t);
            }
          }
        });

    // 即時送信が有効な場合、または前回の送信から50件以上溜まった場合に送信する
    if (!deferFlush) {
      flush();
    }
    // Because flush resets sendCount, every 50th call since the last flush triggers one; calls 1
    // to 49 only queue their tasks.
    if (sendCount >= 50) {
      flush();
    }
  }

  String buildUrl() {
    return (useHttps ? "https" : "http") + "://" + host + "/api/v1/stream/";
  }

  @Override
  public void scheduleFlush() {
    // Calls made while a loop is already pending do nothing.
    if (!flushScheduled) {
      executor.executeDelayed(flushTask, 5 * 1000);
      flushScheduled = true;
    }
  }
}
