/*
 * Attempts a silent login in a Chrome Custom Tab. After creation it checks network connectivity
 * and Custom Tabs support. It then warms up the tab with an authorization URI built with "none"
 * and the CHROME_ZERO_TAP_LOGIN type. On warm-up success, or on warm-up failure on API 26 and
 * above, startZeroTapLogin launches the tab and closes this activity. Every other failure path
 * finishes with ULT on and no toast, while a cancel finishes with both.
 */
package jp.co.weltalin.cybevio.sso;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.androidutil.ConnectivityUtil;

import auth.AuthorizationUri;

import app.customtabs.CustomTabsHelper;
import app.customtabs.CustomTabsListener;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

import webview.WebViewSettings;

public class ChromeZeroTapLoginActivity extends LoginBaseActivity {
    private static final String TAG2 = ChromeZeroTapLoginActivity.class.getSimpleName();
    /**
     * Hides the loading view, launches the tab and finishes at once with finishLogin(false,
     * false). So no login-done ULT or toast comes from a successful launch, and this activity does
     * not wait for the result.
     */
    private void startZeroTapLogin(){
        hideLoading();
        Uri loginUri = AuthorizationUri.build("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
        // ChromeZeroTapログイン
        CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance();
        customTabsHelper.launch(ChromeZeroTapLoginActivity.this, CustomTabsHelper.getPackageNameToUse(getApplicationContext()), loginUri);
        finishLogin(false,false);
    }

    private boolean isZeroTapAvailable() {
        // Zero-tap needs a browser that supports Custom Tabs; without one, onPostCreate ends the
        // login.
        return CustomTabsHelper.isCustomTabsSupported(getApplicationContext());
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN;
    }

    @Override
    public void onCancel2() {
        finishLogin(true,true);
    }
    @Override
    public void onLoginError(YJLoginException error) {
        // Stored WebView cookies are removed on error before finishing.
        if (WebViewSettings.hasCookies(getApplicationContext())) {
            WebViewSettings.clearCookies(getApplicationContext());
        }
        finishLogin(true,false);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Without a network there is no warm-up or launch; the activity finishes and sends ULT.
        if (!ConnectivityUtil.isNetworkConnected(getApplicationContext())) {
            CybeVioLogger.debug(TAG2, "Failed to ChromeZeroTapLogin. Not connecting to network.");
            finishLogin(true, false);
            return;
        }
        if (isZeroTapAvailable()) {
            Uri loginUri = AuthorizationUri.build("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
            CustomTabsHelper customTabsHelper = CustomTabsHelper.getInstance();
            // warmUp reports asynchronously through the listener, so onPostCreate returns before
            // either path runs.
            customTabsHelper.warmUp(this,loginUri, new CustomTabsListener(){

                @Override
                public void onFailure() {
                    CybeVioLogger.debug(TAG2, "Failed to WarmUp ChromeZerotap.");
                    // A failed warm-up does not end the login on API 26 and above: the tab is
                    // launched anyway. Below that level the activity finishes with ULT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startZeroTapLogin();
                    } else {
                        finishLogin(true, false);
                    }

                }

                @Override
                public void onSuccess() {
                    CybeVioLogger.info(TAG2, "Succeed to WarmUp ChromeZerotap.");
                    startZeroTapLogin();
                }
            });
        } else {
            CybeVioLogger.info(TAG2, "Failed to ChromeZeroTapLogin." +
                    " sharedIdToken is nothing and ChromeCustomTabs can not launch.");
            finishLogin(true, false);
        }
    }
}
