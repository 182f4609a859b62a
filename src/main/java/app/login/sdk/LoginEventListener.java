/*
 * Declares the callbacks a login client receives: login and logout start, success, completion and
 * error, session end, cookie and account-switch errors, request and result hooks, loading and
 * dialog changes, custom headers, and events. It extends EventListener as a marker. Nothing here
 * fixes which callbacks fire or in what order.
 */
package app.login.sdk;

import java.util.EventListener;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.cybevio.sso.IssueCookieError;
import jp.co.weltalin.cybevio.sso.LogoutTypeDetail;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import jp.co.weltalin.cybevio.sso.SwitchAccountError;

import analytics.EventBatch;

/**
 * ログイン処理のコールバックを受け取るリスナー
 */
public interface LoginEventListener extends EventListener {

    void onLogoutStart(LogoutTypeDetail type);

    void onStart();

    void onLogoutSuccess(LogoutTypeDetail type);

    void onLoginSuccess(SSOLoginTypeDetail type);

    void onLoginCompleted();

    void onLogoutCompleted();

    void onLoginError(SSOLoginTypeDetail type, String reason);

    void onSessionEnd();

    void onIssueCookieError(IssueCookieError issueCookieError);

    /**
     * Deprecated along with onRedirect, yet implementers must still provide both.
     */
    @Deprecated
    void onCancel();

    @Deprecated
    void onRedirect();

    void onRequest(String url, Map<String, String> headers);

    boolean onResult(String url, boolean shouldEnterfacialAuth);

    void onAuthCancelled();

    void onSwitchAccountError(SwitchAccountError switchAccountError);

    void onSsoLogin(SSOLoginTypeDetail type);

    void onLoadingChanged(final boolean show);

    void onDialogDismissed();

    void onCustomHeaders(final Map<String,String> customHeaders, final List<EventBatch> requestedEvents);

    void onEvent(final String eventId, final String versionId, final String payload);
}
