/*
 * Builds tracking parameter maps and reports login outcomes to the LoginEventTracker that
 * YJLoginManager returns. createParams fills fixed service fields plus pagetype and a login or
 * logout status, and createActionParams adds id_act and id_done on top. sendLoginDone and
 * sendLoginAction map the login type to an id_act, send a login_done or login_action event only
 * when that type is mapped, and also call the tracker's success, failure or cookie callbacks. Both
 * return without doing anything when no tracker is registered.
 */
package jp.co.weltalin.cybevio.core.ult;

import java.util.HashMap;

import app.login.sdk.LoginEventTracker;
import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;

public class CybeVioUlt {
    public static HashMap<String,String> createParams(String pageType, boolean isLogin) {
        // Anonymous HashMap subclass whose initializer block sets the fixed keys first, so the
        // later puts add to them.
        HashMap<String, String> paramsMap = new HashMap<String, String>() {
            {
                put("service", "cybevio_sdk");
                put("sdk_ver", "6.12.0");
                put("enc", "utf-8");
            }
        };

        paramsMap.put("pagetype", pageType);

        if (isLogin) {
            paramsMap.put("status", "login");
        } else {
            paramsMap.put("status", "logout");
        }
        return paramsMap;
    }

    public static HashMap<String,String> createActionParams(String pageType, boolean isLogin, String id_act, String id_done) {
        HashMap<String,String> paramsMap = createParams(pageType, isLogin);
        paramsMap.put("id_act", id_act);
        paramsMap.put("id_done", id_done);
        return paramsMap;
    }


    public static void sendLoginDone(boolean login, SSOLoginTypeDetail loginTypeDetail, String manualUrl) {
        LoginEventTracker tracker = YJLoginManager.getInstance().getNotification();
        if (tracker == null) {
            return;
        }
        String id_act = null;
        // Types not listed leave id_act null, which suppresses the event but not the callbacks
        // below; a null loginTypeDetail throws NullPointerException at the switch.
        switch (loginTypeDetail) {
            case ZERO_TAP_LOGIN:
            case CHROME_ZERO_TAP_LOGIN:
                id_act = "login_zerotap";
                break;
            case PROMOTION_LOGIN:
                id_act = "login_promo";
                break;
            case DEEP_LINK_LOGIN:
                id_act = "login_deeplink";
                break;
            case REQUEST_LOGIN:
            case LOGIN_ANOTHER_ACCOUNT:
                id_act = "login_onetap";
                break;
            default:
                break;
        }
        if (id_act != null) {
            // id_done reflects whether the login succeeded, and pagetype is fixed to "completion".
            tracker.sendEvent(
                "login_done",
                CybeVioUlt.createActionParams("completion", login, id_act, login ? "success" : "faild"));
        }

        // These callbacks run whether or not an event was sent; a non-null manualUrl selects the
        // WebView variant of the success callback.
        if (login) {
            if (manualUrl == null) {
                tracker.onLoginSuccess(loginTypeDetail);
            } else {
                tracker.onLoginSuccessForWebView(loginTypeDetail, manualUrl);
            }

        } else {
            tracker.onLoginFailure(loginTypeDetail);
        }
    }

    public static void sendLoginAction(boolean login, SSOLoginTypeDetail loginTypeDetail) {
        LoginEventTracker tracker = YJLoginManager.getInstance().getNotification();
        if (tracker == null) {
            return;
        }
        String id_act = null;
        // Unlike sendLoginDone, CHROME_ZERO_TAP_LOGIN is not listed here, so it falls to default
        // and sends no login_action event.
        switch (loginTypeDetail) {
            case ZERO_TAP_LOGIN:
                id_act = "login_zerotap";
                break;
            case PROMOTION_LOGIN:
                id_act = "login_promo";
                break;
            case DEEP_LINK_LOGIN:
                id_act = "login_deeplink";
                break;
            case REQUEST_LOGIN:
            case LOGIN_ANOTHER_ACCOUNT:
                id_act = "login_onetap";
                break;
            default:
                break;
        }
        // Called before the event and for every login type, including unmapped ones.
        tracker.onCookieRequested();
        if (id_act != null) {
            tracker.sendEvent(
                "login_action",
                CybeVioUlt.createActionParams("confirmation", login, id_act, "new"));
        }
    }

}
