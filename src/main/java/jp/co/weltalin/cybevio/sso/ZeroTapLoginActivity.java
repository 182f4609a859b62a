/*
 * Tries to log in without user input. With a network connection, onPostCreate loads shared data,
 * stores its snonce as the current yid, and if a shared id token exists runs SharedIdTokenLogin
 * with this activity as callback; on success an AuthorizationFlow with "none" starts login.
 * Without a token, when Chrome zero tap is enabled and Custom Tabs are supported, a tab for the
 * CHROME_ZERO_TAP_LOGIN authorization URI is warmed up and then launched. No network, token
 * failure, no Custom Tabs route and login errors end with finishLogin(true, false); cancel uses
 * finishLogin(true, true).
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sdk.SharedData;

import auth.AuthorizationUri;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import app.customtabs.CustomTabsHelper;
import app.customtabs.CustomTabsListener;
import idtoken.SharedIdTokenCallback;
import idtoken.SharedIdTokenLogin;
import app.login.sdk.AuthorizationFlow;
import shareddata.SharedDataCallback;
import shareddata.SharedDataLoader;
import app.androidutil.ConnectivityUtil;
import webview.WebViewSettings;

/*
 * ZeroTapログインActivity
 */
public class ZeroTapLoginActivity extends LoginBaseActivity implements SharedIdTokenCallback {
    private final static String TAG = "ZeroTapLoginActivity";

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.ZERO_TAP_LOGIN;
    }

    @Override
    public void onCancel2() {
        this.finishLogin(true, true);
    }

    /**
     * The idToken argument is not used; every token failure ends the same way.
     */
    @Override
    public void onSharedIdTokenFailure(String idToken) {
        this.finishLogin(true, false);
    }

    /**
     * Runs only after the shared token login succeeds, and continues with a "none" authorization
     * flow.
     */
    @Override
    public void onSharedIdTokenSuccess() {
        new AuthorizationFlow(this, this, "none", getLoginType()).startLogin();
    }

    @Override
    public void onLoginError(YJLoginException e) {
        // WebView settings are reset only when shouldReset says so, and always before the login
        // ends.
        if (WebViewSettings.shouldReset(this.getApplicationContext())) {
            WebViewSettings.reset(this.getApplicationContext());
        }
        this.finishLogin(true, false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With no connection nothing is loaded, and the login ends at once.
        if (ConnectivityUtil.isNetworkConnected(getApplicationContext())) {
            SharedDataLoader sharedDataLoader = new SharedDataLoader(this.getApplicationContext());
            sharedDataLoader.load(new SharedDataCallback() {
                @Override
                public void onSharedDataLoaded(SharedData data) {
                    if (data != null && !TextUtils.isEmpty(data.getSnonce())) {
                        YJLoginManager.getInstance().setCurrentYid(data.getSnonce());
                    }

                    // A shared id token takes priority; the Custom Tabs route is tried only when
                    // it is missing or empty.
                    if (data != null && !TextUtils.isEmpty(data.getSharedIdToken())) {
                        SharedIdTokenLogin idTokenLogin = new SharedIdTokenLogin();
                        idTokenLogin.setCallback(ZeroTapLoginActivity.this);
                        idTokenLogin.start(ZeroTapLoginActivity.this, data.getSharedIdToken(), data.getSnonce(), getLoginType());
                    } else {
                        if (canUseChromeZeroTap()) {
                            final Uri uri = AuthorizationUri
                                    .build("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
                            // The warm-up URI is built the same way as the one launched later in
                            // startChromeZeroTapLogin.
                            CustomTabsHelper.getInstance().warmUp(ZeroTapLoginActivity.this, uri, new CustomTabsListener() {

                                @Override
                                public void onFailure() {
                                    CybeVioLogger.info(TAG, "Failed to WarmUp ChromeZerotap.");
                                    // On a failed warm-up, Android O and later still launch the
                                    // tab, while older versions end the login.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startChromeZeroTapLogin();
                                    } else {
                                        finishLogin(true, false);
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    CybeVioLogger.debug(TAG, "Succeed to WarmUp ChromeZerotap.");
                                    startChromeZeroTapLogin();
                                }
                            });
                        } else {
                            CybeVioLogger.debug(TAG, "0tap fail. sharedIdToken is nothing and ChromeCustomTabs can not launch.");
                            finishLogin(true, false);
                        }
                    }
                }
            }, 2);
        } else {
            CybeVioLogger.info(TAG, "Failed to ZeroTapLogin. Not connecting to network.");
            this.finishLogin(true, false);
        }
    }

    /**
     * The loading view is hidden before the tab opens, and the login ends right after launch with
     * both flags false.
     */
    private void startChromeZeroTapLogin() {
        hideLoading();
        final Uri uri = AuthorizationUri
                .build("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
        CustomTabsHelper cth = CustomTabsHelper.getInstance();
        cth.launch(ZeroTapLoginActivity.this, CustomTabsHelper.getPackageNameToUse(getApplicationContext()), uri);

        this.finishLogin(false, false);
    }

    /**
     * Both the manager setting and Custom Tabs support on the device must be true.
     */
    private boolean canUseChromeZeroTap() {
        YJLoginManager manager = YJLoginManager.getInstance();
        Context context = this.getApplicationContext();
        return manager.isEnableChromeZeroTapLogin() && CustomTabsHelper.isCustomTabsSupported(context);
    }
}
