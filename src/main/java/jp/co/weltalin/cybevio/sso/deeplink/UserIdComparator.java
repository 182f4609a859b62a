/*
 * Reports whether the deep-link token's user ID differs from the app token's user ID, ignoring
 * case.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import fq.DeepLinkIdToken;

import auth.idtoken.IdToken;

class UserIdComparator {
    protected static boolean isDifferentUser(IdToken appIdToken, DeepLinkIdToken dlIdToken) {
        final String appUserId = appIdToken.getUserId();

        return !dlIdToken.getUserId().equalsIgnoreCase(appUserId);
    }
}
