/*
 * Supplies the bearer token for an account's API calls. getToken returns null when there is no
 * account or no current login id, and otherwise chooses a source: the account whose name equals
 * the current login id, once token migration is done, gets an access token from AccountTokenHelper
 * after a network check; every other case returns the stored secret. Each failure surfaces as an
 * exception whose code tells the cause: -15 for a missing secret, -14 for an invalid refresh
 * token, -10 for any other SDK error.
 */
package app.mail.apix;

import android.content.Context;
import android.text.TextUtils;

import account.AccountModel;
import api.request.TokenProvider;
import app.mail.AccountConfigHolder;
import app.mail.util.AppUtils;
import app.prefs.AppPrefs;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailTokenException;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;

import lombok.SneakyThrows;

public class CybeVioAccessTokenProvider implements TokenProvider {

    private final AccountModel account;
    private Context appContext;

    public CybeVioAccessTokenProvider(Context context, AccountModel account) {
        if (context != null) {
            // Keeps only the application context, so the provider does not hold the caller's
            // context; with a null context, appContext stays null and ensureOnline skips its
            // check.
            this.appContext = context.getApplicationContext();
        }
        this.account = account;
    }

    @Override
    @SneakyThrows
    public String getToken() {
        if (account == null) {
            return null;
        }
        String loginYid = CybeVioAccountManager.Companion.getInstance(appContext).getCurrentLoginYid();
        if (loginYid == null) {
            return null;
        }
        AccountTokenHelper tokenHelper = AccountTokenHelper.from(appContext);
        if(account.getAccountName().equals(loginYid)) {
            // CybeVioSDK Account
            if (!tokenHelper.isMigrationDone()) {
                // Until migration is done, the logged-in account is served from its stored secret
                // just like any other account.
                final String secret = tokenHelper.getSecretOf(account);
                if (!TextUtils.isEmpty(secret)) {
                    return secret;
                }
                YMailTokenException yex = new YMailTokenException("fetch failed access token", "bearer token missing");
                throw new YMailRefreshTokenException(yex.getError(), yex.getDescription(), yex, -15);
            } else {
                // 1. ensure Online.
                ensureOnline();

                // ensureOnline sits outside the try, so YMailOfflineException reaches the caller
                // as is instead of being wrapped with code -10.
                try {
                    final String token = tokenHelper.getAccessTokenFor(account);
                    if (!TextUtils.isEmpty(token)) {
                        // A usable token clears the expired flag in the prefs of the current
                        // login.
                        AppPrefs pref = AccountConfigHolder.instance.resolveAccountStoreForApp(loginYid);
                        pref.setTokenExpired(false);
                        return token;
                    }
                } catch (RefreshTokenException ex) {
                    // Only when ex.isTokenInvalid() is true is this rethrown with code -14. Otherwise control
                    // falls through to the generic failure below.
                    if (ex.isTokenInvalid()) {
                        throw new YMailRefreshTokenException(ex.getError(), ex.getErrorDescription(), ex, -14);
                    }
                } catch (Exception e) {
                    final YMailTokenException yex = new YMailTokenException("Other Exception", "Other Exception occurred in CybeVioSDK");
                    throw new YMailRefreshTokenException(yex.getError(), yex.getDescription(), yex, -10);
                }
                // Reached when the helper returns an empty token, or throws a
                // RefreshTokenException that does not report an invalid token.
                throw new YMailTokenException("fetch failed access token", "unexpected exception");
            }
        } else {
            // Non CybeVio-SDK Account
            final String secret = tokenHelper.getSecretOf(account);
            if (!TextUtils.isEmpty(secret)) {
                return secret;
            }
            YMailTokenException yex = new YMailTokenException("fetch failed access token", "bearer token missing");
            throw new YMailRefreshTokenException(yex.getError(), yex.getDescription(), yex, -15);
        }
    }

    /**
     * Throws only when a context is known and no network is available; a null context passes.
     */
    protected void ensureOnline() throws YMailOfflineException {
        if (appContext != null && !AppUtils.isNetworkAvailable(appContext)) {
            throw new YMailOfflineException("");
        }
    }

}
