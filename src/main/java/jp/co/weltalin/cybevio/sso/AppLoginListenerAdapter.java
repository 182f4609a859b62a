/*
 * Do-nothing implementation of AppLoginListener, so a caller can subclass it and override only the
 * callbacks it needs. Each void method has an empty body.
 */
package jp.co.weltalin.cybevio.sso;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.cybevio.core.ult.LinkData;

public class AppLoginListenerAdapter implements AppLoginListener {
    public void onFinishedZeroTapLogin(Map<String, String> map) {
    }

    public void onFinishedRequestLogin(Map<String, String> map) {
    }

    public void onFinishedCybeVioLogin() {
    }

    public void onFinishedLogout() {
    }

    public void onFinishedLoginAnotherAccount(Map<String, String> map) {
    }

    public void onFinishedLoginSkip() {
    }

    public void onShowLoginModal(Map<String, String> map, List<LinkData> list) {
    }

    public void onShowLogoutDialog(Map<String, String> map, List<LinkData> list) {
    }

    public void onShowUserSelect(Map<String, String> map, List<LinkData> list) {
    }

    /**
     * False is what a subclass gets when it does not override this selection callback.
     */
    public boolean onSelectYid(String yid, boolean enableBackButton) {
        return false;
    }

    public void onStartLogin(Map<String, String> map) {
    }

    public void onClickLink(String pageName, String contentName, String url) {
    }

    public void onShowPromotion(Map<String, String> map, List<LinkData> list) {
    }

    public void onCancelDeepLinkLogin() {
    }

    public void onFinishedDeepLinkLogin(Map<String, String> map) {
    }
}
