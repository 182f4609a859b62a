/*
 * Epoch seconds from the system clock, truncated; for example 5999 ms gives 5.
 */
package jp.co.weltalin.cybevio.core.util;

/**
 * トークンの有効期限と比べる現在時刻(秒).
 */
public final class TimeSource {

    private TimeSource() {
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
