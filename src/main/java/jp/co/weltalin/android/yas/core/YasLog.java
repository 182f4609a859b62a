package jp.co.weltalin.android.yas.core;

class YasLog {

    // Stack traces are printed only from level 4 upward; message output is disabled.
    private static int level = 1;

    /**
     * These three methods discard their message; only logException can produce output.
     */
    static void debug(String message) {}

    static void info(String message) {}

    static void error(String message) {}

    static void logException(Throwable t) {
        if (4 <= level)
            t.printStackTrace();
    }

}
