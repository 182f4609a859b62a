// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the SDK state behind CustomLogger. Logs are kept in a bounded in-memory buffer that flush()
// empties; nothing is sent to a server.
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

final class CustomLogCore extends Observable {

    private static final int DEFAULT_MAX_ROWS = 1000;
    private static CustomLogCore instance;

    /** One recorded log. */
    static final class Entry {
        final LogDispatcher.LogEventType type;
        final long appIdentifier;
        final String psid;
        final Map<String, String> data;

        Entry(LogDispatcher.LogEventType type, long appIdentifier, String psid, Map<String, String> data) {
            this.type = type;
            this.appIdentifier = appIdentifier;
            this.psid = psid;
            this.data = data;
        }
    }

    volatile Context appContext;
    private volatile boolean started;
    private boolean consoleLogging;
    private String userAgent = "";
    private String hierarchyId;
    private String accessToken;
    private int maxRows = DEFAULT_MAX_ROWS;
    private final Map<String, String> commonData = new HashMap<>();
    private final List<Entry> buffer = new ArrayList<>();

    private CustomLogCore() {
    }

    static synchronized CustomLogCore getInstance() {
        if (instance == null) {
            instance = new CustomLogCore();
        }
        return instance;
    }

    synchronized void start(Context context, Properties properties) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (properties != null) {
            consoleLogging = Boolean.parseBoolean(properties.getProperty(CustomLogger.CONFIG_KEY_CONSOLE_LOG, "false"));
            userAgent = properties.getProperty(CustomLogger.CONFIG_KEY_CUSTOMUSERAGENT, "");
            hierarchyId = properties.getProperty(CustomLogger.CONFIG_KEY_APP_HIERARCHYID);
            String rows = properties.getProperty(CustomLogger.CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS);
            if (rows != null) {
                try {
                    maxRows = Math.max(1, Integer.parseInt(rows));
                } catch (NumberFormatException e) {
                    CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.CONFIG, "invalid buffer rows: " + rows);
                }
            }
        }
        started = true;
    }

    boolean isStarted() {
        return started;
    }

    synchronized boolean isConsoleLogging() {
        return consoleLogging;
    }

    synchronized String getUserAgent() {
        return userAgent;
    }

    synchronized boolean hasHierarchyId() {
        return hierarchyId != null && !hierarchyId.isEmpty();
    }

    synchronized String getHierarchyId() {
        return hierarchyId != null ? hierarchyId : "";
    }

    synchronized void setAccessToken(String token) {
        accessToken = token;
    }

    synchronized void unsetAccessToken() {
        accessToken = null;
    }

    synchronized boolean hasAccessToken() {
        return accessToken != null && !accessToken.isEmpty();
    }

    synchronized boolean setValueToCommonData(String key, String value) {
        commonData.put(key, value);
        return true;
    }

    synchronized boolean unsetValueFromCommonData(String key) {
        return commonData.remove(key) != null;
    }

    /** Records one log with the common data merged under it; the oldest entry goes when full. */
    boolean sendLog(LogDispatcher.LogEventType type, long appIdentifier, String psid,
                    Map<String, String> pageData, CustomLogViewCallback callback,
                    Map<String, String> clickData, boolean immediately) {
        Map<String, String> data;
        synchronized (this) {
            data = new HashMap<>(commonData);
            if (pageData != null) {
                data.putAll(pageData);
            }
            if (clickData != null) {
                data.putAll(clickData);
            }
            if (buffer.size() >= maxRows) {
                buffer.remove(0);
            }
            buffer.add(new Entry(type, appIdentifier, psid, data));
            if (consoleLogging) {
                Log.d("CustomLogger", type + " " + data);
            }
        }
        if (callback != null) {
            callback.onLogged(psid);
        }
        return !immediately || flush();
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /** Empties the buffer and tells the observers how many logs it held. */
    boolean flush() {
        int count;
        synchronized (this) {
            count = buffer.size();
            buffer.clear();
        }
        setChanged();
        notifyObservers(count);
        return true;
    }
}
