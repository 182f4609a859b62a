package app.login;

import oauth.AccessToken;

/**
 * Receives the token that AuthLoaderCallbacks loads, which may be null.
 */
public interface TokenCallback {

    public void onTokenReceived(AccessToken accessToken);
}
