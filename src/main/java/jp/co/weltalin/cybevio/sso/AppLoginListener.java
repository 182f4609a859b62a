/*
 * Callbacks an app receives from the login flow: login start, finished request, zero-tap,
 * deep-link, another-account and skipped logins, logout, shown modals, dialogs, promotions and
 * user selection with their link data, link clicks, and user selection. It extends EventListener
 * as a marker.
 */
package jp.co.weltalin.cybevio.sso;

import java.util.EventListener;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.cybevio.core.ult.LinkData;

public interface AppLoginListener extends EventListener {
    void onCancelDeepLinkLogin();

    void onClickLink(String pageName, String contentName, String url);

    void onFinishedDeepLinkLogin(Map<String, String> map);

    void onFinishedLoginAnotherAccount(Map<String, String> map);

    void onFinishedLoginSkip();

    void onFinishedLogout();

    void onFinishedRequestLogin(Map<String, String> map);

    void onFinishedCybeVioLogin();

    void onFinishedZeroTapLogin(Map<String, String> map);

    /**
     * The only callback here that returns a value.
     */
    boolean onSelectYid(String yid, boolean enableBackButton);

    void onShowLoginModal(Map<String, String> map, List<LinkData> list);

    void onShowLogoutDialog(Map<String, String> map, List<LinkData> list);

    void onShowPromotion(Map<String, String> map, List<LinkData> list);

    void onShowUserSelect(Map<String, String> map, List<LinkData> list);

    void onStartLogin(Map<String, String> map);
}
