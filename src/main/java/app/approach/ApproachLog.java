/*
 * Provides static logging entry points gated by a global enabled flag and a minimum level. A call
 * passes when enabled is true and the configured level's ordinal is at or below the call's level.
 * With the default Info, Info and Error calls pass and Debug calls are dropped.
 * logErrorWithException also routes its exception through logDebugWithException, which is itself
 * filtered at Debug.
 */
package app.approach;

public class ApproachLog {

    /**
     * Checked with Boolean.TRUE.equals, so setting it to null disables every method just as false
     * does.
     */
    public static Boolean enabled = true;

    public static enum LogLevel {
        Debug,
        Info,
        Error
    }

    public static LogLevel level = LogLevel.Info;

    /**
     *  デバッグ出力用メソッド
     */
    public static void logDebug(final String tag, final String msg) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Debug.ordinal()) {
            new StringBuilder().append("[").append(tag).append("] ").append(msg);
        }
    }

    /**
     * Exception 付きデバッグ出力用メソッド
     */
    public static void logDebugWithException(final String tag, final String msg, final Exception ex) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Debug.ordinal()) {
            new StringBuilder().append("[").append(tag).append("] ").append(msg);
        }
    }

    /**
     * エラー出力時
     */
    public static void logError(final String tag, final String msg) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Error.ordinal()) {
            new StringBuilder().append("[").append(tag).append("] ").append(msg);
        }
    }

    /**
     * エラー(Exception付き)出力時
     */
    public static void logErrorWithException(final String tag, final String msg, final Exception ex) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Error.ordinal()) {
            new StringBuilder().append("[").append(tag).append("] ").append(msg);
            logDebugWithException(tag, "Stack Trace:", ex);
        }
    }

    /**
     * INFOレベルログ出力
     */
    public static void logInfo(final String tag, final String msg) {
        if (Boolean.TRUE.equals(enabled) && level.ordinal() <= LogLevel.Info.ordinal()) {
            new StringBuilder().append("[").append(tag).append("] ").append(msg);
        }
    }
}
