/*
 * Exchanges an authorization code for tokens on a background thread. loadInBackground first
 * verifies the ID token against the client ID, nonce and code. Only if that passes does it send a
 * token request. It then rebuilds the AccessToken with the expiry that IdTokenStore derives from
 * the returned expiration. The result is null when verification fails or a RefreshTokenException
 * is thrown.
 */
package app.login;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import auth.idtoken.IdTokenVerifier;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;
import oauth.TokenRequest;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import util.IdTokenStore;

public class TokenRefreshLoader extends AsyncTaskLoader<AccessToken> {

    private static final String TAG = "a";
    private final String code;
    private final String idToken;
    private final String nonce;

    public TokenRefreshLoader(Context context, String nonce, String idToken, String code) {
        super(context);
        this.nonce = nonce;
        this.idToken = idToken;
        this.code = code;
    }

    @Override protected void onStartLoading() {
        // Starts a new background load every time loading starts, without checking for an earlier
        // result.
        forceLoad();
    }

    @Override public AccessToken loadInBackground() {
        AccessToken accessToken = null;
        try {
            // Validation of ID Token
            CybeVioLogger.log(TAG, "Verification of IdToken of Grant endpoint.");
            YJLoginManager loginManagerInstance = YJLoginManager.getInstance();
            // The last two arguments are null. A false result skips the request, and the method
            // returns null.
            if (IdTokenVerifier.verify(idToken, loginManagerInstance.getClientId(), nonce, code, null, null)) {
                // Request access and refresh tokens
                CybeVioLogger.log(TAG, "Request Access Token and Refresh Token.");
                // Sends the code with the custom URI scheme, client ID, selected Yid and library
                // version, all read from the login manager.
                TokenRequest request = new TokenRequest(
                    getContext().getApplicationContext(),
                    "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/token",
                    code,
                    loginManagerInstance.getCustomUriScheme(),
                    loginManagerInstance.getClientId(),
                    loginManagerInstance.getSelectedYid(),
                    YJLoginManager.getVersion());

                request.send();
                accessToken = request.getToken();

                long accessTokenExpiredIn = accessToken.getExpiration();

                String newAccessToken = accessToken.getToken();
                String refreshToken = accessToken.getRefreshToken();
                IdTokenStore tokenStore = new IdTokenStore();

                // The returned expiration is converted through IdTokenStore before it goes into
                // the rebuilt token.
                long expireAt = tokenStore.calculateExpiry(accessTokenExpiredIn);

                // Reached only after send and getToken complete without a RefreshTokenException,
                // so the selected Yid is set to an empty string only once it has been sent.
                loginManagerInstance.setSelectedYid("");
                accessToken = new AccessToken(newAccessToken, expireAt, refreshToken);
            }
        } catch (RefreshTokenException e) {
            return null;
        }
        return accessToken;
    }
}
