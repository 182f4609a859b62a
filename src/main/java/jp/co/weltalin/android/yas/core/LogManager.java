/*
 * Gives the process one LogManager that forwards sending work to a shared LogSender, created as a
 * YasLogSender. The constructor is private, so getInstance is the only way to obtain the instance,
 * and it also assigns the delegate that the other methods use. sendLog, sendBuffered and clear
 * catch every Throwable so that sender failures never reach the caller; init does not.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;

/**
 * YASの送信処理を管理するクラスです。
 */
public class LogManager {
    private static LogManager instance;
    /**
     * The field is static and volatile so that a sender assigned inside the synchronized
     * getInstance is visible to methods later called on other threads.
     */
    private static volatile LogSender delegate;

    /**
     * LogManagerのインスタンスを取得します。
     * @return Managerオブジェクトが返されます。
     */
    public synchronized static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        if (delegate == null) {
            delegate = new YasLogSender();
        }
        return instance;
    }

    private LogManager() {}

    /**
     * バッファリングされたログをフラッシュして送信します。
     */
    void sendBuffered() {
        try {
            delegate.flush();
        } catch (Throwable t) {
            YasLog.error("バッファリングされたログの送信処理に失敗しました。");
            YasLog.logException(t);
        }
    }

    /**
     * 初期化
     * @param context コンテキスト
     */
    public void init(Context context) {
        delegate.init(context);
    }

    void clear() {
        try {
            delegate.scheduleFlush();
        } catch (Throwable t) {
            // DO NOTHING.
        }
    }

    /**
     * ログ送信
     */
    public void sendLog(final String host, final String appVersion, final String logBody, final String osVersion) {
        try {
            delegate.log(host, appVersion, logBody, osVersion);
        } catch (Throwable t) {
            YasLog.error("ログの送信に失敗しました。");
            YasLog.logException(t);
        }
    }
}
