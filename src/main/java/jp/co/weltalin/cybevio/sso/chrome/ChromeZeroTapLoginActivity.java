/*
 * Completes a login delivered from the browser. onCreate checks the incoming data URI as an
 * authorization response and passes the verified result to an AuthorizationFlow with prompt
 * "none", ending the login on any error. When that flow reports cancellation through onCancel2,
 * the activity falls back to a zero-tap attempt built from the stored ID token and the current
 * yid. Its callback ends the login, and on failure it first clears the stored account data for the
 * login yid. Login errors end the activity without a retry.
 */
package jp.co.weltalin.cybevio.sso.chrome;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cq.SLoginCallback;
import cq.ZeroTapLogin;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;
import jp.co.weltalin.cybevio.sso.LoginBaseActivity;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import jp.co.weltalin.cybevio.sso.YJLoginException;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationClient;
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import auth.storage.DataStorage;
import vp.StateGenerator;
import app.login.sdk.AuthorizationFlow;

public class ChromeZeroTapLoginActivity extends LoginBaseActivity {

    private static final String TAG6 = ChromeZeroTapLoginActivity.class.getSimpleName();

    @Override
    public void onCancel2() {
        attemptZeroTapLogin();
    }

    @Override
    public void onLoginError(YJLoginException yJLoginException) {
        finishLogin(true, false);
    }

    /**
     * Needs both a stored ID token and a current yid. If either is null or empty, the login ends
     * at once and ZeroTapLogin is never created.
     */
    private void attemptZeroTapLogin() {
        final DataStorage dataStorage = DataStorage.getInstance();
        String idToken = dataStorage.getIdTokenString(getApplicationContext());
        String currentYid = YJLoginManager.getInstance().getCurrentYid();
        if (TextUtils.isEmpty(idToken) || TextUtils.isEmpty(currentYid)) {
            finishLogin(true, false);
            return;
        }

        ZeroTapLogin zeroTapLogin = new ZeroTapLogin();
        zeroTapLogin.setCallback(new SLoginCallback() {
            @Override
            public void onSuccess() {
                finishLogin(true, true);
            }

            @Override
            public void onFailure(String s) {
                CybeVioLogger.error(TAG6, "failed to save cookie. error=" + s);
                Context context = getApplicationContext();
                // Account data is cleared only when a login yid is stored. A null yid skips the
                // cleanup, but the login still ends.
                String loginYid = dataStorage.getLoginYid(getApplicationContext());
                if (loginYid != null) {
                    dataStorage.clearAccountData(context, loginYid);
                    dataStorage.deleteLoginYidAccountKey(context, loginYid);
                }
                finishLogin(true, false);
            }
        });
        zeroTapLogin.login(this, idToken, currentYid, getLoginType());
    }

    @Override
    public void onCreate(Bundle savedInstanceStatus) {
        // Runs before super.onCreate so the setting is already in place when the base class's
        // creation code runs.
        super.disableUltLogging();
        super.onCreate(savedInstanceStatus);

        CybeVioLogger.debug(TAG6, "onCreate ChromeZeroTapLoginActivity");

        // A launch without a data URI has nothing to verify, so the login ends here.
        if (getIntent().getDataString() == null) {
            CybeVioLogger.info(TAG6, "URI is null");
            finishLogin(true, false);
        } else {
            Uri uri = Uri.parse(getIntent().getDataString());

            String state = StateGenerator.generateState();
            try {
                // Any AuthorizationException thrown while checking the URI against the custom
                // scheme and the state is caught below and ends the login.
                AuthorizationResult verifiedAuthResult = AuthorizationClient.verifyAuthorizationResponse(uri, YJLoginManager.getInstance().getCustomUriScheme(), state);

                AuthorizationFlow authorizationFlow = new AuthorizationFlow(this, this, "none", getLoginType());
                authorizationFlow.onAuthSuccess(verifiedAuthResult);
            } catch (AuthorizationException e) {
                CybeVioLogger.info(TAG6, e.getMessage());
                finishLogin(true, false);
            }
        }
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() { return SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN; }
}
