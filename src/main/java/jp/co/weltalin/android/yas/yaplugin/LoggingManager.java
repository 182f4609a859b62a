/*
 * Reads the yahoo-analytics.json asset once, at construction. Per-tracking-id LoggingConfig
 * entries are kept on the instance. Process-wide static tables of screen names, excluded screens
 * and LogSender-to-settings pairs are filled, and the static getters hand those tables out. The
 * constructor also starts LogManager with the application and makes sure a persistent analytics
 * user id exists in default shared preferences, then passes that id to AnalyticsIdStore.
 * getTracker turns a tracking id into a LogSender, either from the matching config's sender
 * settings or from one default sender created lazily per instance; each static table has its own
 * lock object.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.yas.core.LogManager;

/**
 * トラッキングに関する管理を行います
 */
class LoggingManager {
    /**
     * Keyed by tracking id and filled only in the constructor, so getTracker sees an empty map
     * whenever the asset was missing or failed to parse before the loggingids array.
     */
    private Map loggingConfigs;
    /**
     * Created on the first getTracker call with an unusable id and reused afterwards, so the
     * invalid-id error is logged at most once per instance.
     */
    private LogSender defaultTracker;
    /**
     * Held weakly; getContext returns null once the referenced application is no longer reachable.
     */
    private WeakReference applicationRef;

    /**
     * Static, so entries accumulate across every LoggingManager built in the process; a later
     * screen name map overwrites earlier values for the same key through putAll.
     */
    private static Map screenNameMap = new HashMap();
    private static ArrayList excludedScreens = new ArrayList();
    /**
     * Pairs each configured LogSender with its tracker settings; only the first construction that
     * finds it empty fills it.
     */
    private static Map trackerMap = new HashMap();

    /**
     * Each static table has its own lock, so readers of one table do not wait on writers of
     * another.
     */
    private static final Object trackerMapLock = new Object();
    private static final Object screenNameLock = new Object();
    private static final Object excludedScreensLock = new Object();

    LoggingManager(Application application) {
        this.applicationRef = null;
        this.defaultTracker = null;
        this.loggingConfigs = new HashMap();

        // A null application only triggers a warning and construction goes on; getContext then
        // yields null, and the constructor returns before the user id step.
        if (application == null) {
            YaLog.logWarning(
                "Applicationクラスがnullです。正常なログが送信できません。");
        }

        this.applicationRef = new WeakReference(application);
        // The log sender starts with the plugin; until then it drops every log.
        LogManager.getInstance().init(application);

        // Default message for an IOException; the JSONException branch replaces it with a format
        // message.
        String logMessage =
            "設定ファイルが読み込めません。" + "設定ファイルが正しいファイル名で配置されているか確認してください。";
        try {
            Context appContext = getContext();
            if (appContext != null) {
                JSONObject jsonConfig =
                    JsonAssetReader.readJson(appContext, "yahoo-analytics.json");

                if (jsonConfig != null) {
                    // Each entry is stored under its tracking id, so a later entry with a
                    // duplicate id replaces the earlier one.
                    if (jsonConfig.has("loggingids")) {
                        JSONArray loggingIds = jsonConfig.getJSONArray("loggingids");
                        for (int i = 0; i < loggingIds.length(); i++) {
                            JSONObject loggingIdConfig = loggingIds.getJSONObject(i);
                            LoggingConfig loggingConfig = ConfigParser.parseLoggingConfig(loggingIdConfig);
                            loggingConfigs.put(loggingConfig.getTrackingId(), loggingConfig);
                        }
                    }

                    // A missing key sets the flag to false instead of keeping an earlier value; a
                    // non-boolean value throws JSONException, which skips every key after it.
                    if (jsonConfig.has("external_organization")) {
                        AnalyticsIdStore.setExternalOrganization(jsonConfig.getBoolean("external_organization"));
                    } else {
                        AnalyticsIdStore.setExternalOrganization(false);
                    }

                    if (jsonConfig.has("auto_logging_common")) {
                        JSONObject autoLoggingSettingObj = jsonConfig.getJSONObject("auto_logging_common");

                        synchronized (screenNameLock) {
                            if (autoLoggingSettingObj.has("set_screen_name")) {
                                JSONArray screenNameSetArray = autoLoggingSettingObj.getJSONArray("set_screen_name");

                                for (int i = 0; i < screenNameSetArray.length(); i++) {
                                    JSONObject screenNamesObj = screenNameSetArray.getJSONObject(i);
                                    screenNameMap.putAll(ConfigParser.parseScreenNameMap(screenNamesObj));
                                }
                            }
                        }

                        synchronized (excludedScreensLock) {
                            if (autoLoggingSettingObj.has("exclude_screen")) {
                                JSONArray execludedScreenNamesArray = autoLoggingSettingObj.getJSONArray("exclude_screen");

                                for (int i = 0; i < execludedScreenNamesArray.length(); i++) {
                                    String className = execludedScreenNamesArray.getString(i);
                                    excludedScreens.add(className);
                                }
                            }
                        }
                    }

                    // This key is only reported as an error and is never read.
                    if (jsonConfig.has("screen_name")) {
                        YaLog.logError("設定ファイルに \"screen_name\" は使用出来なくなりました。\"auto_logging_common\" を指定し、\"set_screen_name\" を使用してください。");
                    }
                }

                // Runs only after a successful read, because an IOException or JSONException jumps
                // past it. With two configured ids, two new LogSender objects are put, each built
                // by getTracker's known-id branch.
                synchronized (trackerMapLock) {
                    if (trackerMap.size() == 0) {
                        for (Map.Entry<String, LoggingConfig> entry : (Set<Map.Entry<String, LoggingConfig>>) loggingConfigs.entrySet()) {
                            String trackingId = entry.getKey();
                            trackerMap.put(getTracker(trackingId), entry.getValue().getTrackerSettings());
                        }
                    }
                }
            } else {
                // Returning here also skips the analytics user id step below, so AnalyticsIdStore
                // receives no id from this construction.
                return;
            }
        } catch (IOException e) {
            YaLog.logError(logMessage);
            YaLog.logThrowable(e);
        } catch (JSONException e) {
            logMessage =
                "設定ファイルのJSONフォーマットが正しくありません。" + "設定ファイルが正しいJSONで記述されているかを確認してください。";
            YaLog.logError(logMessage);
            YaLog.logThrowable(e);
        }

        // AnalyticsUserIdを取得
        String auiStr = null;
        // Reached after success and after either caught exception, so a broken config file still
        // yields a user id.
        Context appContext = getContext();
        if (appContext != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            auiStr =
                preferences.getString("aui", null);
            // On first run a random UUID is generated and stored with apply, which writes
            // asynchronously; later constructions read the same value back.
            if (auiStr == null) {
                UUID analyticsUserId = UUID.randomUUID();
                auiStr = analyticsUserId.toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("aui", auiStr);
                editor.apply();
            }
        }
        // auiStr is still null here when getContext returned null at this point.
        AnalyticsIdStore.setAnalyticsUserId(auiStr);
    }

    /**
     * Resolves the weakly held application to its application context, and returns null when none
     * was given or it has been collected.
     */
    private Context getContext() {
        if (applicationRef == null) {
            return null;
        }

        Application application = (Application) applicationRef.get();
        if (application == null) {
            return null;
        } else {
            return application.getApplicationContext();
        }
    }

    /**
     * Returns a new empty list when nothing is configured; otherwise it returns the shared static
     * list itself, not a copy. The lock covers only the check and the return.
     */
    static List getExcludedScreens() {
        synchronized (excludedScreensLock) {
            if (excludedScreens.size() == 0) {
                return new ArrayList();
            }
            return excludedScreens;
        }
    }

    /**
     * Same rule as getExcludedScreens: a fresh empty map when empty, otherwise the shared static
     * map itself.
     */
    static Map getTrackerMap() {
        synchronized (trackerMapLock) {
            if (trackerMap.size() == 0) {
                return new HashMap();
            }
            return trackerMap;
        }
    }

    /**
     * Same rule again: a fresh empty map, or the shared static screen name map itself.
     */
    static Map getScreenNameMap() {
        synchronized (screenNameLock) {
            if (screenNameMap.size() == 0) {
                return new HashMap();
            }
            return screenNameMap;
        }
    }

    /**
     * Synchronized on the instance, so concurrent calls with bad ids create at most one
     * defaultTracker. A null id, "" or an id missing from loggingConfigs yields the default sender
     * built from the context alone. A known id yields a fresh LogSender on every call, built from
     * that config's sender settings.
     */
    synchronized LogSender getTracker(String trackingId) {
        if (trackingId == null || "".equals(trackingId) || loggingConfigs.isEmpty()
                || !loggingConfigs.containsKey(trackingId)) {
            if (defaultTracker == null) {
                YaLog.logError("トラッキングIDが不正です。正常なログが送信できません。");
                defaultTracker = new LogSender(getContext());
            }
            return defaultTracker;
        } else {
            LoggingConfig _lc = (LoggingConfig) loggingConfigs.get(trackingId);
            return new LogSender(_lc.getSenderSettings(), trackingId, getContext());
        }
    }
}
