/*
 * Forwards SDK login events to a single AppLoginListener. finishedLogin chooses the callback from
 * cybevio.loginTypeDetail at the time of the call, and the other methods forward their arguments
 * unchanged. Every method dereferences the listener without a null check, so setListener must be
 * called before any event and not followed by removeListener.
 */
package jp.co.weltalin.cybevio.sso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.cybevio.AppLoginExplicit;
import jp.co.weltalin.cybevio.core.ult.LinkData;

public class SSONotification {
    private AppLoginListener listener = null;

    public void finishedLogin(HashMap<String, String> extras) {
        AppLoginExplicit cybevio = AppLoginExplicit.getInstance();
        // The zero-tap, promotion and chrome zero-tap types share onFinishedZeroTapLogin.
        // Refresh-token login uses the same callback but passes null extras. An unknown type
        // notifies nothing.
        switch (cybevio.loginTypeDetail) {
            case "webview_cybevio":
                listener.onFinishedCybeVioLogin();
                break;
            case "app_zerotap":
            case "app_promotion":
            case "app_chrome_zerotap":
                listener.onFinishedZeroTapLogin(extras);
                break;
            case "app_onetap":
                listener.onFinishedRequestLogin(extras);
                break;
            case "app_login_another_account":
                listener.onFinishedLoginAnotherAccount(extras);
                break;
            case "app_deeplink":
                listener.onFinishedDeepLinkLogin(extras);
                break;
            case "app_login_refresh_token":
                listener.onFinishedZeroTapLogin(null);
                break;
            default:
                break;
        }
    }

    public void finishedLogout() {
        listener.onFinishedLogout();
    }

    public void finishedLoginSkip() {
        listener.onFinishedLoginSkip();
    }

    public void onShowLoginModal(HashMap<String, String> contexts, List<LinkData> linkList) {
        listener.onShowLoginModal(contexts, linkList);
    }

    public void onShowUserSelect(Map<String, String> sloginList, List<LinkData> linkList) {
        listener.onShowUserSelect(sloginList, linkList);
    }

    /**
     * Returns the listener's answer to the caller unchanged.
     */
    public boolean onSelectYid(String yid, boolean enableBackButton) {
        return listener.onSelectYid(yid, enableBackButton);
    }

    public void onShowLogoutDialog(HashMap<String, String> extras, List<LinkData> linkList) {
        listener.onShowLogoutDialog(extras, linkList);
    }

    public void onStartLogin(HashMap<String, String> extras) {
        listener.onStartLogin(extras);
    }

    public void onShowPromotion(HashMap<String, String> extras, List<LinkData> linkList) {
        listener.onShowPromotion(extras, linkList);
    }

    public void onClickLink(String pageName, String contentName, String url) {
        listener.onClickLink(pageName, contentName, url);
    }

    public void onCancelDeepLinkLogin() {
        listener.onCancelDeepLinkLogin();
    }

    public void setListener(AppLoginListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

}
