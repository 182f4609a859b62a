/*
 * Holds the process-wide minimum log priority that Logger compares against, read under the class
 * lock.
 */
package ads.util;

public abstract class LogLevel {
    private static int level = 4;

    public static synchronized int getLevel() {
        return level;
    }
}
