/*
 * Decides whether the stored ID token or access token has expired. It subtracts a reference time
 * from the token's expiration and treats a negative difference as expired. The ID token check uses
 * a response time supplied by the caller. The access token checks use TimeSource.now(), and one of
 * them adds a leeway of 60 * 60 = 3600 in the expiration's unit.
 */
package app.login.sdk;

import android.content.Context;

import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

import auth.idtoken.IdToken;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.core.util.TimeSource;

import auth.storage.DataStorage;

public class TokenExpiryChecker {

    private static final String TAG = "f0";

    private static final long EXPIRATION_LEEWAY = 60 * 60;

    public static Long getIdTokenExpiration(final Context context) {
        final IdToken idToken = DataStorage.getInstance().getLoginIdToken(context);
        // No stored ID token yields null, which isIdTokenExpired treats as expired.
        if (idToken == null) {
            return null;
        }
        final Long idTokenExpiredTime = idToken.getExpiration();
        return idTokenExpiredTime;
    }

    public static boolean isIdTokenExpired(final Context context, long responseTime) {

        final Long idTokenExpiredTime = getIdTokenExpiration(context);
        if (idTokenExpiredTime == null) {
            return true;
        }
        final long duration = idTokenExpiredTime - responseTime;
        CybeVioLogger.info(TAG, "idToken_expiredTime : " + idTokenExpiredTime);
        CybeVioLogger.info(TAG, "responseTime : " + responseTime);

        // An expiration equal to responseTime still counts as valid; for example, exp 1000 and
        // response 1000 give duration 0, which is not expired.
        if (duration >= 0) {
            CybeVioLogger.debug(TAG, "IdToken is not expired.");
            return false;
        } else {
            CybeVioLogger.debug(TAG, "IdToken is expired.");
            return true;
        }
    }

    public static boolean isAccessTokenExpired(final Context context) {
        final AccessToken accessToken = DataStorage.getInstance().getAccessToken(context);
        // With no stored access token the answer is false, the opposite of the ID token case.
        if (accessToken == null) {
            return false;
        }

        long accessTokenExp = accessToken.getExpiration();
        long currentTime = TimeSource.now();
        CybeVioLogger.info(TAG, "accessTokenExp : " + accessTokenExp);
        CybeVioLogger.info(TAG, "currentTime : " + currentTime);
        long duration = accessTokenExp - currentTime;
        if (duration >= 0) {
            CybeVioLogger.debug(TAG, "AccessToken is not expired.");
            return false;
        } else {
            CybeVioLogger.debug(TAG, "AccessToken is expired.");
            return true;
        }
    }

    /**
     * accessToken must be non-null; unlike isAccessTokenExpired, this method does not read
     * storage.
     */
    public static boolean isAccessTokenExpiredWithLeeway(final AccessToken accessToken) {
        long accessTokenExp = accessToken.getExpiration();
        long currentTime = TimeSource.now();
        CybeVioLogger.info(TAG, "accessTokenExp : " + accessTokenExp);
        CybeVioLogger.info(TAG, "currentTime + EXPIRATION_LEEWAY: " + currentTime + EXPIRATION_LEEWAY);

        // The token counts as expired 3600 before its expiration; for example, exp 10000 and now
        // 7000 give 10000 - 10600 = -600, so it is expired.
        long duration = accessTokenExp - (currentTime + EXPIRATION_LEEWAY);
        if (duration >= 0) {
            CybeVioLogger.debug(TAG, "AccessToken is not expired.");
            return false;
        } else {
            CybeVioLogger.debug(TAG, "AccessToken is expired.");
            return true;
        }
    }
}
