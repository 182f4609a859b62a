/*
 * A process-wide entry point for the logging SDK. A lazily created CustomLogger singleton stands
 * in front of a CustomLogCore held in a static volatile field, which stays null until start()
 * fetches it. The logging methods and most setters check isStarted() first; when the core is not
 * started, they return false or do nothing, usually after writing a usage message that names
 * start(). The package-private logClick, logEvent and logView overloads chain from fewest to most
 * arguments: they fill the app identifier from the core's hierarchy id (or 0) and the psid with
 * null, and the fullest overload calls sendLog with an event type. Most public methods catch
 * failures and return a neutral value such as false, null or an empty string.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;

import java.util.Observer;
import java.util.Properties;

/**
 * CustomLog のメインクラス。
 * (注意！)このクラスのstart()メソッドは必ずアプリごとにただ一度だけ実行してください
 * 
 * @see #start(Context, Properties)
 * @see CustomLogSender
 */
public class CustomLogger {

    public final static String SDK_NAME = "CustomLogger";

    /**
     * getSdkVersion and getSdkVersionCode return these two constants unchanged.
     */
    public final static String SDK_RELEASE_VER = "1.4.0";
    public final static int SDK_RELEASE_VERCODE = 10400;

    /**
     * start()の第2引数のpropertiesに指定するキー
     */
    public final static String CONFIG_KEY_FLUSH_INTERVAL_SECONDS = "CONFIG_KEY_FLUSH_INTERVAL_SECONDS";

    public final static String CONFIG_KEY_LOG_DESTINATION_PRODUCTION = "CONFIG_KEY_LOG_DESTINATION_PRODUCTION";
    public final static String CONFIG_VALUE_LOG_DESTINATION_PRODUCTION = "production";

    public final static String CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS = "CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS";

    public final static String CONFIG_KEY_LOG_REPORT = "CONFIG_KEY_LOG_REPORT";

    public final static String CONFIG_KEY_COMPRESSION = "CONFIG_KEY_COMPRESSION";

    public final static String CONFIG_KEY_CUSTOMUSERAGENT = "CONFIG_KEY_CUSTOMUSERAGENT";

    public final static String CONFIG_KEY_SECURE_TRANSPORT = "CONFIG_KEY_SECURE_TRANSPORT";

    public final static String CONFIG_KEY_CONSOLE_LOG = "CONFIG_KEY_CONSOLE_LOG";
    
    @Deprecated
    public final static String CONFIG_KEY_APP_NAME = "CONFIG_KEY_APP_NAME";
    /**
     * 階層ID
     */
    @Deprecated
    public final static String CONFIG_KEY_APP_HIERARCHYID = "CONFIG_KEY_APP_HIERARCHYID";
    /**
     * アプリバージョン
     */
    @Deprecated
    public final static String CONFIG_KEY_APP_VERSION = "CONFIG_KEY_APP_VERSION";

    /**
     * リンクデータ
     */
    public final static String KEY_LINKDATA = "linkData";
    /**
     * ページデータ
     */
    public final static String KEY_PAGEDATA = "pageData";

    /**
     * _instance is guarded by the synchronized getInstance; customLogPrivate is static and shared
     * by every CustomLogger, and it is volatile so that a core assigned by start() on one thread
     * is seen by the others.
     */
    protected static CustomLogger _instance = null;
    private volatile static CustomLogCore customLogPrivate = null;
    /**
     * Protected, so code outside the package and its subclasses gets the object through
     * getInstance.
     */
    protected CustomLogger() {
    }

    /**
     * @return CustomLogger instance
     */
    public synchronized static CustomLogger getInstance() {
        // Creation happens under the class lock, so concurrent first calls still produce a single
        // instance.
        if (_instance == null) {
            _instance = new CustomLogger();
        }
        return _instance;
    }

    /**
     * SDKのバージョンを取得する。
     * 
     * @return 例）1.4.0
     */
    public static String getSdkVersion() {
        return SDK_RELEASE_VER;
    }

    /**
     * SDKのバージョンコードを取得。
     * @return int
     */
    public static int getSdkVersionCode() {
        return SDK_RELEASE_VERCODE;
    }

    static boolean isEmpty(String str) {
        // True for null or zero length; a string of spaces counts as non-empty.
        return (str == null || str.length() == 0);
    }
    private void logActivityEmpty() {
        StringBuilder sb = new StringBuilder();
        sb.append(CustomLogHelper.LogCategory.USAGE);
        sb.append(' ');
        sb.append(CustomLogHelper.LogReason.MSTPARAM);
        sb.append(' ');
        sb.append("メソッド start() のパラメータ Context activity は指定必須です。");
        // Reports that start() was called without a context, under the usage category and the
        // required-parameter reason.
        CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.MSTPARAM, "メソッド start() のパラメータ Context activity は指定必須です。");
    }

    private void logMustParamEmpty(String methodName, String paramName) {
        CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.MSTPARAM, "メソッド " + methodName + " のパラメータ " + paramName + " は指定必須です");
    }

    private void logNoHierarchyId(String methodName) {
        CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.CONFIG, "アプリ共通のHierarchyIdを設定しなかった場合、HierarchyIdを引数で指定しない "
            + methodName + " は実行できません。");
    }

    private void logNotStarted(String methodName) {
        StringBuilder sb = new StringBuilder();
        sb.append(CustomLogHelper.LogCategory.USAGE);
        sb.append(' ');
        sb.append(CustomLogHelper.LogReason.ORDER);
        sb.append(' ');
        sb.append("CustomLogger.start() を実行してからメソッド ");
        sb.append(methodName);
        sb.append(" を呼んで下さい。");
        // Used by every guarded method, so a call made before start() shows up as an ordering
        // problem that names the method called.
        CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.ORDER, "CustomLogger.start() を実行してからメソッド " + methodName + " を呼んで下さい。");
    }

    boolean logClick(long appIdentifier, String urlSchema,
            CustomLogPageData pageData, CustomLogClickData clickData) {

        if ( !isStarted()) {
            logNotStarted("logClick()");
            return false;
        }

        // Clicks go out as CLICK with no view callback and the click data in its own argument; the
        // trailing false is the same in every sendLog call shown.
        return customLogPrivate.sendLog(LogDispatcher.LogEventType.CLICK,
                appIdentifier, urlSchema, pageData, null, clickData, false);
    }

    boolean logEvent(String name, long appIdentifier, String psid, CustomLogPageData pageData) {

        if ( !isStarted()) {
            logNotStarted("logEvent()");
            return false;
        }

        // name is required but pageData is not: a missing pageData becomes a fresh
        // CustomLogPageData so the action name still has somewhere to go.
        if (name == null) {
            logMustParamEmpty("logEvent()", "String name");
            return false;
        }
        if (pageData == null) {
            pageData = new CustomLogPageData();
        }
        // The event name goes into pageData under _cl_action rather than being passed to sendLog
        // as its own argument.
        pageData._put("_cl_action", name);

        return customLogPrivate.sendLog(LogDispatcher.LogEventType.EVENT,
                appIdentifier, psid, pageData, null, null, false);
    }

    boolean logView(String name, long appIdentifier, String psid,
            CustomLogPageData pageData, CustomLogViewCallback callback) {
        if ( !isStarted()) {
            logNotStarted("logView()");
            return false;
        }
        if (name == null) {
            logMustParamEmpty("logView()", "String name");
            return false;
        }
        if (pageData == null) {
            pageData = new CustomLogPageData();
        }
        // An empty name is accepted but adds no _sn entry, while null is already rejected above.
        if ( !name.equals("")) {
            pageData._put("_sn", name);
        }

        return customLogPrivate.sendLog(LogDispatcher.LogEventType.LINKVIEWS,
                appIdentifier, psid, pageData, callback, null, false);
    }

    boolean logClick(long appIdentifier, CustomLogPageData pageData,
            CustomLogClickData clickData) {
        if ( !isStarted()) {
            logNotStarted("logClick()");
            return false;
        }
        // Passes null as urlSchema, the argument the fullest overload sends to sendLog.
        return logClick(appIdentifier, null, pageData, clickData);
    }

    boolean logEvent(String name, long appIdentifier, CustomLogPageData pageData) {
        if ( !isStarted()) {
            logNotStarted("logEvent()");
            return false;
        }
        return logEvent(name, appIdentifier, null, pageData);
    }

    boolean logView(String name, long appIdentifier,
            CustomLogPageData pageData, CustomLogViewCallback callback) {
        if ( !isStarted()) {
            logNotStarted("logView()");
            return false;
        }
        return logView(name, appIdentifier, null, pageData, callback);
    }

    boolean logClick(CustomLogPageData pageData, CustomLogClickData clickData) {
        if ( !isStarted()) {
            logNotStarted("logClick()");
            return false;
        }
        // Example: a hierarchy id of "12345" gives 12345, and no hierarchy id gives 0; a
        // non-numeric id makes Long.valueOf throw NumberFormatException, and nothing here catches
        // it.
        long appIdentifier = (customLogPrivate.hasHierarchyId() == true) ? Long
                .valueOf(customLogPrivate.getHierarchyId()) : 0;
        return logClick(appIdentifier, pageData, clickData);
    }

    boolean logEvent(String name, CustomLogPageData pageData) {
        if ( !isStarted()) {
            logNotStarted("logEvent()");
            return false;
        }
        long appIdentifier = (customLogPrivate.hasHierarchyId() == true) ? Long
                .valueOf(customLogPrivate.getHierarchyId()) : 0;
        return logEvent(name, appIdentifier, pageData);
    }

    boolean logView(String name, CustomLogPageData pageData,
            CustomLogViewCallback callback) {
        if ( !isStarted()) {
            logNotStarted("logView()");
            return false;
        }
        long appIdentifier = (customLogPrivate.hasHierarchyId() == true) ? Long
                .valueOf(customLogPrivate.getHierarchyId()) : 0;
        return logView(name, appIdentifier, pageData, callback);
    }

    /**
     * Observerを登録する。
     * @param observer Observerインターフェースを実装したオブジェクトのインスタンス
     */
    public void addObserver(Observer observer) {
        if ( !isStarted()) {
            logNotStarted("addObserver()");
            return;
        }
        // This method has no try/catch, so an exception from the core reaches the caller.
        customLogPrivate.addObserver(observer);
        return;
    }

    /**
     * ログを送信する。
     * 
     * @return 成功したか否か
     */
    public boolean flush() {
        try {
            CustomLogHelper.logDebug("CustomLoggerのメソッド flush() が呼ばれました。");
            if ( !isStarted()) {
                logNotStarted("flush()");
                return false;
            }
            // The result is the core's own success flag; false also covers not started and any
            // exception.
            return customLogPrivate.flush();
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogger.flush", e);
        }
        return false;
    }

    /**
     * CustomLoggerが持っているApplicationContextを返す。
     * @return Application Context
     */
    public Context getAppContext() {
        // Checks only that the core object exists, not that start() succeeded.
        try { return (customLogPrivate != null) ? customLogPrivate.appContext : null; } catch (Throwable e) { return null; }
    }

    /**
     * @see CustomLogger#start(Context, Properties)
     * @return String パッケージ名or設定したhierarchyId
     */
    @Deprecated
    public String getAppHierarchyId() {
        // Empty string when the core has not been fetched or the call throws.
        try { return (customLogPrivate != null) ? customLogPrivate.getHierarchyId() : ""; } catch (Throwable e) { return ""; }
    }

    /**
     * コンソールにログを出力するか否か
     * 
     * @return
     */
    public boolean getConsoleLogging() {
        try { return (customLogPrivate != null) ? customLogPrivate.isConsoleLogging() : false; } catch (Throwable e) { return false; }
    }

    /**
     * ユーザエージェントの取得
     * @return useragent
     */
    public String getUserAgent() {
        try {
            // Empty string when not started or when fetching the agent throws.
            if (isStarted())
                return CustomLogHelper.getUserAgent();
            else
                return "";
        } catch (Throwable e) {}
        return "";
    }

    /**
     * ログイン状況を取得
     * @return boolean ログイン状況
     */
    public boolean isLogin() {
        // Does not check isStarted(); it reads login state from CustomLogHelper directly.
        try { return CustomLogHelper.isLogin(); } catch (Throwable e) { return false; }
    }

    /**
     * CustomLoggerが初期化済かの判定する。
     * 主にstartメソッドの実行が成功しているかの判断に利用する。
     * @return 初期化の状態
     */
    public boolean isStarted() {
        // False until start() has fetched the core and the core reports itself started.
        return (customLogPrivate == null) ? false : customLogPrivate.isStarted();
    }


    /**
     * アクセストークンを設定する
     * @param token アクセストークン
     */
    public void setAccessToken(String token) {
        try {
            // Ignored without any message when not started, unlike setValueToCommonData, which
            // logs the ordering problem.
            if (isStarted()) {
                customLogPrivate.setAccessToken(token);
            }
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogger.setAccessToken", e);
        }
    }

    /**
     * 共通データに任意のデータを保持しておく
     * @param key String
     * @param value String
     * @return Boolean
     */
    public boolean setValueToCommonData(String key, String value) {
        try {
            CustomLogHelper.logDebug("CustomLoggerのメソッド setValueToCommonData() が呼ばれました");
            if ( !isStarted()) {
                logNotStarted("setValueToCommonData()");
                return false;
            }
            // A key that ValidationUtil rejects falls through to return false with no message;
            // this method catches Exception rather than Throwable, so an Error propagates.
            if (ValidationUtil.isValidKey(key) == true)
                return customLogPrivate.setValueToCommonData(key, value);
        } catch (Exception e) {
            CustomLogHelper.logException("CustomLogger.setValueToCommonData", e);
        }

        return false;
    }

    /**
     * SDKの初期化＆設定を読み込む。アプリで1度だけ実行する。
     * 
     * @param activity : Context activity
     * @param properties SDKの設定
     * @return 初期化を行ったか否か
     */
    public boolean start(Context activity, Properties properties) {
        try {
            // The core is fetched on the first start call only; later calls reuse the static
            // field.
            if (customLogPrivate == null)
                customLogPrivate = CustomLogCore.getInstance();
            if (customLogPrivate.isStarted() == false) {
                // A null context logs a message and returns false but leaves the core unstarted,
                // so a later call with a context can still start it.
                if (activity == null) {
                    logActivityEmpty();
                    return false;
                }
                // Reports true once the core's start returns without throwing; a throw is caught
                // below and yields false.
                customLogPrivate.start(activity, properties);
                return true;
            }
            // Reached only when the core is already started, so a second start() changes nothing
            // and returns false.
            CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.ORDER, "CustomLogger.start() はアプリから1度だけ実行して下さい。");
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogger.start", e);
        }
        return false;
    }

    /**
     * アクセストークンを破棄する
     */
    public void unsetAccessToken() {
        try {
            if (isStarted()) {
                customLogPrivate.unsetAccessToken();
            }
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogger.unsetAccessToken", e);
        }
    }

    /**
     * 共通データに持たせたデータを削除する
     * @param key String
     * @return Boolean
     */
    public boolean unsetValueFromCommonData(String key) {
        try {
            CustomLogHelper.logDebug("CustomLoggerのメソッド unsetValueFromCommonData() が呼ばれました");
            if ( !isStarted()) {
                logNotStarted("unsetValueFromCommonData()");
                return false;
            }
            // Unlike setValueToCommonData, the key is passed on without ValidationUtil checking
            // it.
            return customLogPrivate.unsetValueFromCommonData(key);
        } catch (Throwable e) {
            CustomLogHelper.logException("CustomLogger.unsetValueFromCommonData", e);
        }
        return false;
    }

    /**
     * CustomLogSender uses these three keys to build the element maps for in-view and out-view
     * logs.
     */
    public static final String KEY_MODULE   = "_cl_module";
    public static final String KEY_LINK     = "_cl_link";
    public static final String KEY_POSITION = "_cl_position";
    public static final String KEY_NAME     = "name";
    public static final String KEY_PARAMS   = "params";
    public static final String KEY_LINKS    = "links";
    /**
     * @see #start(Context, Properties)
     */
    @Deprecated
    public static final String KEY_HIERARCHYID = "hierarchyId";
    public static final Boolean ADVIEW_TESTING = false;

    /**
     * 同じ要素のインデックス
     */
    public final static String KEY_INDEX = "_cl_index";
}
