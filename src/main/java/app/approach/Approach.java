/*
 * Keeps one process-wide Approach object that records deep-link launches and opens fallback URLs.
 * The first call to initialize stores the application context, builds the config from the given
 * Properties and gets the logger, install-ID manager, fallback handler, session manager and
 * context holder from AddressPairs factory methods. getInstance is the same call with no
 * properties. setApproach2 then passes a launch Intent through the install-ID manager, the
 * deep-link logger and setHistory in that order. openFallbackUrl reads config and fallbackHandler
 * without null checks, so initialize or getInstance must run before it.
 */
package app.approach;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentUtil;
import app.intent.UrlUtil;

import org.json.JSONObject;

import java.util.Properties;

/**
 * Approachクラス: Approach 計測および Fallback 処理を提供するシングルトン
 * <p>
 * 内部情報の初期化は最初の呼び出し時に一度だけ行われる
 */
public final class Approach
{
    /**
     * Created eagerly when the class loads; every collaborator field stays null until initialize
     * runs.
     */
    private static final Approach INSTANCE = new Approach();

    private static final String TAG = Approach.INSTANCE.getClass().getName();

    private Context context = null;

    private ApproachConfig config = null;

    private ApproachHistory history = null; // 履歴クラス

    private ApproachDeeplinkLogger deeplinkHandler = null; // ApproachEventの送信クラス

    private ApproachInstallIdManager installIdManager = null; // インストール時のディープリンクIDを保持・管理

    private FallbackHandler fallbackHandler = null; // fallback 処理担当

    private EventSessionManager sessionManager = null;

    @SuppressWarnings("FieldCanBeLocal")
    private ApproachContextHolder contextHolder = null;

    private Approach()
    {
    }

    /**
     * シングルトンオブジェクトの返却
     *
     * @param context コンテキスト
     * @return 初期化済みのシングルトンオブジェクト
     */
    public static Approach getInstance(final Context context)
    {
        // Properties are null here, so if this is the first call the config keeps its defaults:
        // mode reads as PROD and the timeout is 600.
        return initialize(context, null);
    }

    /**
     * シングルトンオブジェクトの返却および内部情報の初期化
     * <p>
     * 初期化は最初の呼び出し時のみ行われる
     *
     * @param context    コンテキスト
     * @param properties 設定情報（null可）
     * @return 初期化済みのシングルトンオブジェクト
     */
    public static Approach initialize(final Context context, final Properties properties)
    {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }
        // Only the application context is kept, so the singleton holds no reference to an Activity
        // passed in.
        final Context ctx = context.getApplicationContext();
        // The context field doubles as the initialized flag: once it is set, later calls, even
        // with different properties, return the existing instance untouched.
        if (INSTANCE.context == null) {
            INSTANCE.context = ctx;
            INSTANCE.config = new ApproachConfig(properties);
            INSTANCE.deeplinkHandler = AddressPairs.createDeeplinkLogger(ctx);
            INSTANCE.installIdManager = AddressPairs.createInstallIdManager(ctx);
            INSTANCE.fallbackHandler = AddressPairs.createFallbackHandler(ctx);
            INSTANCE.sessionManager = AddressPairs.createSessionManager(ctx);
            INSTANCE.contextHolder = AddressPairs.createContextHolder(ctx);
        }
        return INSTANCE;
    }

    /**
     * 内部でロードされた設定情報を取得
     *
     * @return 設定情報
     */
    public static ApproachConfig getConfig()
    {
        // Returns null if neither getInstance nor initialize has run yet.
        return INSTANCE.config;
    }

    /**
     * Fallback処理
     *
     * @param fallbackUrl fallback先URL
     * @param timeout     タイムアウト値 nullの場合は設定値が使われる
     * @param referer     referer値
     */
    public void openFallbackUrl(final String fallbackUrl, Integer timeout, final String referer)
    {
        // The URL is checked before any default timeout is applied, so a relative URL fails even
        // when timeout is null.
        if (!UrlUtil.isAbsoluteUri(fallbackUrl)) {
            throw new IllegalArgumentException("fallbackUrl is invalid.");
        }
        if (timeout == null) {
            // A null timeout takes the config value, 600 unless the config changes it, before the
            // handler is called.
            timeout = this.config.getTimeout();
        }
        this.fallbackHandler.openUrl(fallbackUrl, timeout, referer);
    }

    /**
     * Approach計測を行う
     *
     * @param intent 起動時のIntent
     * @return trueは正常に処理された、falseは処理できなかった
     */
    public boolean setApproach2(final Intent intent)
    {
        try {
            // Launches without this data return false before any ID is stored or any event is
            // sent.
            final boolean hasMdlData = IntentUtil.hasMdlData(intent);
            if (!hasMdlData) {
                return false;
            }
            // is_deferredフラグに応じてinstallIdの保存を行う
            if (this.installIdManager != null) {
                this.installIdManager.handleIntent(intent);
            }

            // Deeplink計測
            if (this.deeplinkHandler != null) {
                // handleIntent has already run, so the logger reads an install ID that this same
                // deferred launch may just have saved.
                this.deeplinkHandler.logApproachEvent(intent, this.installIdManager);
            }

            // history取得
            return true & setHistory(intent);
        } catch (Exception ex) {
            ApproachLog.logDebug("Approach", "unexpected error on setApproach().");
            // Any exception in the three steps is swallowed here and reported only as false.
            return false;
        }
    }

    /**
     * Intentから情報取得し、内部に保持する
     *
     * @param intent 起動時のIntent
     * @return trueは正常に処理された、falseは処理に失敗した
     */
    @Deprecated
    public boolean setHistory(final Intent intent)
    {
        try {
            // intentのparseを行う
            JSONObject mdlJson = IntentUtil.parseMdlJson(intent);
            // When parseMdlJson yields null, the previous history object is kept and the method
            // still returns true.
            if (mdlJson != null) {
                // history取得
                this.history = new ApproachHistory(this.context, intent);
            }
            return true;
        } catch (Exception ex) {
            ApproachLog.logErrorWithException("Approach", "Failed to set history!", ex);
            return false;
        }
    }
}
