/*
 * Single-method callback that receives an access token when loading finishes.
 */
package app.login;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

public interface TokenCallback {

    public void onTokenReceived(AccessToken accessToken);
}
