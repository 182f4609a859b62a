/*
 * Lists the login kinds, each with a fixed string code returned by getValue. The login activities
 * report one through getLoginType, and it is passed to AuthorizationFlow and AuthorizationUri.
 */
package jp.co.weltalin.cybevio.sso;

/**
 * ログインの詳細データ
 */
public enum SSOLoginTypeDetail {
    /**
     * ゼロタップログイン
     */
    ZERO_TAP_LOGIN("app_zerotap"),
    /**
     * ワンタップログイン
     */
    REQUEST_LOGIN("app_onetap"),
    /**
     * アプリ内プロモーションログイン
     */
    PROMOTION_LOGIN("app_promotion"),
    /**
     * ディープリンクによるログイン
     */
    DEEP_LINK_LOGIN("app_deeplink"),
    /**
     * リフレッシュトークンログイン
     */
    REFRESH_TOKEN_LOGIN("app_login_refresh_token"),
    /**
     * ChromeCustomTabsでのゼロタップ
     */
    CHROME_ZERO_TAP_LOGIN("app_chrome_zerotap"),
    /**
     * Webviewベースのyconnectログイン
     */
    CYBEVIO_LOGIN("webview_cybevio"),
    /**
     * 別のID選択ログイン
     */
    LOGIN_ANOTHER_ACCOUNT("app_login_another_account"),
    /**
     * ゼロタップログインの更新
     */
    UPDATE_ZERO_TAP_LOGIN("app_update_zerotap"),
    /**
     * ブラウザとのログイン同期
     */
    BROWSER_LOGIN_SYNC("app_browsersync"),
    /**
     * アカウント切り替え
     */
    SWITCH_ACCOUNT("app_sync_zerotap"),
    /**
     * FIDOを利用したログイン
     */
    FIDO("app_fido"),
    /**
     * IDの削除
     */
    DELETE_ID("delete_id"),
    ;

    /**
     * Set once per constant; every constant has its own code, so a code maps back to exactly one
     * constant.
     */
    private final String _value;

    SSOLoginTypeDetail(String _value) {
        this._value = _value;
    }

    public String getValue() {
        return _value;
    }

}
