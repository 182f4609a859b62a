/*
 * Connects a LoaderManager to the token exchange. onCreateLoader turns the loader arguments into a
 * TokenRefreshLoader, and onLoadFinished hands its result, which may be null, to the TokenCallback
 * given at construction.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

public class AuthLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccessToken> {

    private Context context;
    private TokenCallback callback;

    public AuthLoaderCallbacks(Context context, TokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override public void onLoadFinished(Loader<AccessToken> accessTokenLoader, AccessToken accessToken) {
        callback.onTokenReceived(accessToken);
    }

    @Override public Loader<AccessToken> onCreateLoader(int id, Bundle bundle) {
        // The args bundle must be non-null, and a missing key yields a null string. The loader
        // constructor takes nonce, ID token and then code, which differs from the order they are
        // read here.
        String nonce = bundle.getString("nonce");
        String code = bundle.getString("code");
        String idToken = bundle.getString("id_token");
        return new TokenRefreshLoader(context, nonce, idToken, code);
    }

    @Override public void onLoaderReset(Loader<AccessToken> accessTokenLoader) {

    }
}
