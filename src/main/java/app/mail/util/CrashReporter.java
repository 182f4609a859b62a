/*
 * Wraps Firebase Crashlytics for the app. setupCrashReporting chains a default uncaught-exception
 * handler in front of the previous one and tags reports with a DEVELOP or PROD key. Every record
 * method ends in recordException2, which swallows any error thrown by Crashlytics. The keyed
 * variants set custom keys first, and the sampled variants record with probability rate.
 * updateUserId sets the Crashlytics user id from a token. For mail-address-based accounts the
 * token comes from the root account and gets an "#imap" suffix; for other accounts it is the
 * account's own token.
 */
package app.mail.util;

import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.account.AccountUseCase;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import account.AccountModel;
import app.mail.AccountConfigHolder;

public final class CrashReporter {
    /**
     * Each call wraps whatever handler is current at that moment, so a second call adds a second
     * wrapper to the chain.
     */
    public static void setupCrashReporting(String prodKey, String devKey) {
        // Wraps the default handler for all threads: the handler below sets a flag, then passes on.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                // The finally block passes the crash on to the previous handler even if setting
                // the flag throws.
                handleUncaughtException(thread, throwable);
            } finally {
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        // When AppUtils.isFeatureDisabled() is true, only the DEVELOP key is set; otherwise only
        // the PROD key is set.
        if (AppUtils.isFeatureDisabled()) {
            crashlytics.setCustomKey("DEVELOP", devKey);
        } else {
            crashlytics.setCustomKey("PROD", prodKey);
        }
    }

    private static void handleUncaughtException(Thread thread, Throwable throwable) {
        // Objects.equals lets a throwable with a null message compare as false instead of
        // throwing.
        boolean hasPendingCompositionError = Objects.equals(
                throwable.getMessage(), "pending composition has not been applied");
        // Matches only API 26 (O), not 27 (O_MR1).
        boolean isTargetPlatform = Build.VERSION.SDK_INT == Build.VERSION_CODES.O;

        // Android 8 で COMPOSITION ERROR を検知した場合にフラグをセットする
        if (hasPendingCompositionError && isTargetPlatform) {
            AccountConfigHolder.instance.getConfig().setPendingCompositionNotAppliedExceptionOccurred(true);
        }
    }

    /**
     * Behaves exactly like recordException2.
     */
    public static void recordException(Throwable throwable) {
        recordException2(throwable);
    }

    public static void recordException2(Throwable throwable) {
        try {
            // The catch keeps a failure inside Crashlytics from reaching the caller.
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ignore) {
        }
    }

    /**
     * 指定された{@link Throwable} をFirebaseにログ送信する。
     * サンプリングを行う。
     *
     * @param throwable サンプリング対象となり、ログ送信される可能性がある例外
     * @param rate      サンプリングの割合を指定 {@code 0.0f}以上{@code 1.0f}以下
     */
    public static void recordSampledException(Throwable throwable, float rate) {
        // Outside 0 to 1 the method throws. Inside that range, a rate of 0.25 records when
        // Math.random() falls below 0.25, about one call in four. A rate of 0 never records, and 1
        // always records because random() is below 1.
        if (rate < 0f || 1f < rate) {
            throw new IllegalArgumentException("rateに無効な値が指定されています。");
        }
        if ((float) Math.random() < rate) {
            recordException2(throwable);
        }
    }

    public static void clearUserId() {
        // Clears the user id by setting an empty string.
        FirebaseCrashlytics.getInstance().setUserId("");
    }

    public static void recordError(Throwable throwable) {
        // Passing null keys means no custom keys are set before recording.
        recordExceptionWithKeys(null, throwable);
    }

    public static void recordSampledError(Throwable throwable, float rate) {
        recordSampledExceptionWithKeys(null, throwable, rate);
    }

    public static void recordExceptionWithKeys(HashMap<String, String> keyList, Throwable throwable) {
        if (null != keyList) {
            // Keys are set on the shared Crashlytics instance before the exception is recorded, so
            // they go out with this report.
            for (Map.Entry<String, String> entry : keyList.entrySet()) {
                FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue());
            }
        }
        recordException2(throwable);
    }

    public static void recordSampledExceptionWithKeys(HashMap<String, String> keyList, Throwable throwable, float rate) {
        if (null != keyList) {
            for (Map.Entry<String, String> entry : keyList.entrySet()) {
                FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue());
            }
        }
        recordSampledException(throwable, rate);
    }

    /**
     * Does nothing if either argument is null.
     */
    public static void updateUserId(CybeVioHelper connectHelper, AccountModel account) {
        if (account == null || connectHelper == null) return;
        if (account.isMailAddressBased()) {
            setImapUserId(connectHelper, account);
        } else {
            setUserIdFromAddress(connectHelper, account);
        }
    }

    /**
     * Repeats the guard from updateUserId, so the method cannot set an "#imap" id for a
     * non-address-based account.
     */
    private static void setImapUserId(CybeVioHelper connectHelper, AccountModel account) {
        if (!account.isMailAddressBased()) return;

        final YMailApplication app = (YMailApplication) YMailApplication.requireApplication();
        AccountUseCase accountUseCase = app.getAccountUseCase().get();
        if (accountUseCase == null) return;

        // The token is looked up for the root account's name, not for the sub-account passed in.
        // Each null along the way leaves the user id unchanged.
        AccountModel rootAccount = accountUseCase.findRoot(account);
        if (rootAccount == null) return;

        String token = connectHelper.getTokenForYid(rootAccount.getAccountName());
        if (token == null) return;

        // The "#imap" suffix separates these ids from the plain-token ids set by
        // setUserIdFromAddress.
        FirebaseCrashlytics.getInstance().setUserId(token + "#imap");
    }

    private static void setUserIdFromAddress(CybeVioHelper connectHelper, AccountModel account) {
        if (account.isMailAddressBased()) return;

        String token = connectHelper.getTokenForYid(account.getAccountName());
        if (token == null) return;

        FirebaseCrashlytics.getInstance().setUserId(token);
    }
}
