/*
 * Contract for an app-login entry point: generate a snonce, set client id and URI scheme, start
 * login.
 */
package jp.co.weltalin.cybevio.sso;

import android.app.Activity;

public interface AppLogin {
    String generateSnonce();

    void login(Activity activity, String str, int i);

    void setClientId(String clientId);

    void setCustomUriScheme(String customUriScheme);

    void showLoginView(Activity activity, int i);
}
