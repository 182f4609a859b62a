/*
 * Receives each log message with a throwable and one of three severity levels.
 */
package jp.co.weltalin.android.mfn;

/**
 * ロガーインターフェース
 */
public interface Logger {

    void log(String message, Throwable throwable, LogLevel level);

    /**
     * 重要度を表す
     */
    enum LogLevel {
        Critical,
        Warn,
        Info
    }
}
