/*
 * Static logging facade: every call is dropped unless setEnabled(true) has been called, and
 * otherwise it is forwarded to a replaceable Logger. DefaultLogger writes a timestamped line to
 * standard output and follows it with the stack trace when one is given.
 */
package jp.co.weltalin.android.mfn;

import java.sql.Timestamp;

/**
 * ログを出力するクラス
 *
 */
class Log2 {

    /**
     * Fallback Logger used until setLogger installs another one.
     */
    static class DefaultLogger implements Logger {
        /**
         * Produces "<timestamp> [<level>] <message>", where the timestamp is the current time
         * rendered by java.sql.Timestamp.
         */
        private String formatLine(String msg, String type) {
            return String.format("%s [%s] %s", new Timestamp(System.currentTimeMillis()), type, msg);
        }

        @Override
        public void log(String msg, Throwable t, Logger.LogLevel level) {
            switch (level) {
                case Critical: {
                    if (t != null) {
                        msg = formatLine(msg, "Critical");
                    } else {
                        msg = formatLine(msg, "Critical");
                    }
                    break;
                }
                case Warn: {
                    if (t != null) {
                        msg = formatLine(msg, "Warn");
                    } else {
                        msg = formatLine(msg, "Warn");
                    }
                    break;
                }
                case Info: {
                    if (t != null) {
                        msg = formatLine(msg, "Info");
                    } else {
                        msg = formatLine(msg, "Info");
                    }
                    break;
                }
            }
            // The stack trace goes to System.out right after the message, so the two stay together
            // in the same stream.
            System.out.println(msg);
            if (t != null) {
                t.printStackTrace(System.out);
            }
        }
    }

    /**
     * Static, so one logger is shared by the whole library. setLogger swaps it for every later
     * call.
     */
    private static Logger logger = new DefaultLogger();

    /**
     * Off by default, which makes all info and warn calls no-ops until MFN.setDebugLog(true) is
     * called.
     */
    private static boolean enabled = false;

    static void info(String msg) {
        if (enabled) {
            logger.log(msg, null, Logger.LogLevel.Info);
        }
    }

    static void info(String msg, Throwable t) {
        if (enabled) {
            logger.log(msg, t, Logger.LogLevel.Info);
        }
    }

    static void setLogger(Logger logger) {
        Log2.logger = logger;
    }

    static void setEnabled(boolean enabled) {
        Log2.enabled = enabled;
    }

    static void warn(String msg) {
        if (enabled) {
            logger.log(msg, null, Logger.LogLevel.Warn);
        }
    }

    static void warn(String msg, Throwable t) {
        if (enabled) {
            logger.log(msg, t, Logger.LogLevel.Warn);
        }
    }
}
