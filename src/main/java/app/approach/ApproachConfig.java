/*
 * Holds runtime settings read once from a Properties object: run mode, app ID, logging flag, API
 * host override and default referer. Schemes, hosts and a 600 timeout have built-in defaults. The
 * constructor passes the values of CONFIG_KEY_MODE, CONFIG_KEY_APPID, CONFIG_KEY_LOGGING,
 * CONFIG_KEY_API_HOST and CONFIG_KEY_DEFAULT_REFERER to setters. The getters then work out the
 * values in effect, falling back to PROD for the mode, to a mode-specific host when no API host
 * was given, and to https for the scheme.
 */
package app.approach;

import java.util.Properties;

/**
 * ApproachConfig 設定管理クラス
 */
public final class ApproachConfig
{
    private String httpScheme    = "http://";    // URL Scheme: http
    private String httpsScheme   = "https://";   // URL Scheme: https (Default)
    private String prodHost      = "api.example";          // Production APIサーバ
    private String stgHost       = "stg-api.example";      // Staging APIサーバ
    private String defaultApiHost= "api.example";          // APIサーバ
    private String loginHost     = "login.example";
    private String webHost       = "web.example";          // Production
    private String stgWebHost    = "stg-web.example";      // Staging
    private String devWebHost    = "web.example";          // dev
    private String modeProd      = "PROD";       // 実行モード
    private String modeTest      = "TEST";       // 実行モード
    private String modeDev       = "DEV";        // 実行モード
    private String loggingOn     = "1";
    private String loggingOff    = "0";
    /**
     * Read by Approach.openFallbackUrl when the caller passes no timeout; no method in this class
     * changes it.
     */
    private Integer timeout      = 600;          // タイムアウト値
    private String sourceHost    = null;
    private String customScheme  = null;
    private String sourceUrl     = null;
    /**
     * Filled from the same CONFIG_KEY_API_HOST value as apiHost, and only when that value is
     * non-null.
     */
    private String apiHostOverride   = null;     // CONFIG_KEY_API_HOSTで指定されたドメイン
    private String apiHost       = null;         // API サーバのドメイン
    private String callbackHost = null;
    private String appId         = null;         // アプリケーションId
    private String logging = null;                // ロギングの出力設定
    /**
     * Stays null when the constructor gets no Properties; getMode then reports PROD.
     */
    private String mode = null;                   // 実行モード
    private String defaultReferer = null;         // デフォルトのreferer

    public ApproachConfig(final Properties properties)
    {
        // With no Properties every setter is skipped, so mode, appId, logging, apiHost and
        // defaultReferer all stay null.
        if (properties == null) {
            return;
        }
        // モード設定
        this.setMode(properties.getProperty("CONFIG_KEY_MODE"));
        // AppID
        this.setAppId(properties.getProperty("CONFIG_KEY_APPID"));
        // ロギング設定
        this.setLogging(properties.getProperty("CONFIG_KEY_LOGGING"));
        // API ホスト設定
        this.setApiHostOverride(properties.getProperty("CONFIG_KEY_API_HOST"));
        // API ホスト設定
        this.setApiHost(properties.getProperty("CONFIG_KEY_API_HOST"));
        // defaultReferer設定
        this.setDefaultReferer(properties.getProperty("CONFIG_KEY_DEFAULT_REFERER"));
    }

    /**
     * API ホストの指定
     * @param apiHost null の場合は変更しない
     */
    private void setApiHostOverride(final String apiHost)
    {
        if (apiHost != null) {
            this.apiHostOverride = apiHost;
        }
    }

    /**
     * アプリケーションIDの指定
     * @param appId アプリケーションID
     */
    private void setAppId(final String appId)
    {
        this.appId = appId;
    }

    /**
     * ローカルログ出力設定
     */
    private void setLogging(final String setting)
    {
        this.logging = setting;
    }

    /**
     * Setter mode
     *
     * @param mode null の場合は PROD、未知の値は無視される
     */
    private void setMode(final String mode)
    {
        // A missing key becomes PROD, and an exact, case-sensitive match of PROD, TEST or DEV is
        // stored. Any other text, such as "prod", leaves mode as it was, which during construction
        // is still null, so getMode still answers PROD.
        if (mode == null) {
            this.mode = this.modeProd;
        } else if (mode.equals(this.modeProd)) {
            this.mode = mode;
        } else if (mode.equals(this.modeTest)) {
            this.mode = mode;
        } else if (mode.equals(this.modeDev)) {
            this.mode = mode;
        }
    }

    /**
     * API Host
     */
    private void setApiHost(final String apiHost)
    {
        // CONFIG_KEY_API_HOST が入っていれば、APIホストに設定
        if (apiHost != null) {
            this.apiHost = apiHost;
        }
    }

    /**
     * タイムアウト値
     */
    public Integer getTimeout()
    {
        return this.timeout;
    }

    /**
     * Getter mode
     */
    public String getMode()
    {
        if (this.mode != null) {
            return this.mode;
        } else {
            return this.modeProd;
        }
    }

    /**
     * ApiHost (未指定の場合はモードに応じたホスト)
     */
    public String getApiHost()
    {
        // An explicit host wins. Otherwise TEST maps to stgWebHost, DEV to devWebHost, and PROD or
        // anything else to webHost. Example: with no CONFIG_KEY_API_HOST and mode TEST, the result
        // is stgWebHost.
        if (this.apiHost != null) {
            return this.apiHost;
        } else if (this.getMode().equals(this.modeTest)) {
            return this.stgWebHost;
        } else if (this.getMode().equals(this.modeDev)) {
            return this.devWebHost;
        } else {
            return this.webHost;
        }
    }

    /**
     * URL スキームの取得 (未設定の場合は https)
     */
    public String getScheme()
    {
        if (this.customScheme == null) {
            return this.httpsScheme;
        }
        return this.customScheme;
    }

    /**
     * defaultReferer設定
     */
    public void setDefaultReferer(final String referer)
    {
        // Unlike the API host setters, a null referer overwrites any earlier value.
        this.defaultReferer = referer;
    }
}
