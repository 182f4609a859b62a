/*
 * Runs the app-login screen: it tags the inherited cybevio state as a "suggest" login, shows a
 * progress dialog, then fetches shared login data with this activity as the GetSharedData
 * listener. onFinishedGetSharedData picks one route: request the authorization endpoint directly
 * when authUri is set, run callSLogin with a shared ID token and snonce for the one-tap, zero-tap
 * and promotion detail types, hand off to ChromeZeroTapLoginActivity after a Custom Tabs warm-up,
 * or fall back to the webview authorization request. Slogin results return through succeedSlogin
 * and failedSlogin, which continue to authorization or go through showLoginFailure.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import jp.co.weltalin.cybevio.AppLoginExplicit;
import jp.co.weltalin.cybevio.core.ult.CybeVioUlt;
import jp.co.weltalin.cybevio.core.util.PackageUtil;
import jp.co.weltalin.cybevio.core.util.StringUtil;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.sdk.R;
import jp.co.weltalin.cybevio.sdk.SharedData;
import jp.co.weltalin.cybevio.sso.aidl.DeleteSharedIdToken;
import jp.co.weltalin.cybevio.sso.aidl.DeleteSharedIdTokenListener;
import jp.co.weltalin.cybevio.sso.aidl.GetSharedData;
import jp.co.weltalin.cybevio.sso.aidl.GetSharedDataListener;

public class AppLoginActivity extends LoginActivity implements GetSharedDataListener {
    private static final String TAG2 = AppLoginActivity.class.getSimpleName();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CybeVioLogger.info(TAG2, "onCreate AppLoginActivity");
        this.cybevio.loginType = "suggest";
        setContentView(R.layout.appsso_webview_app_login);
        // Reports the login start with the result of AppLoginExplicit.chkIdToken and the current
        // login type detail.
        CybeVioUlt.notifyStartLogin(this.cybevio.notification, AppLoginExplicit.chkIdToken(this), this.cybevio.loginTypeDetail);
        // The dialog stays up until a later path dismisses it, as the Chrome warm-up success
        // callback does.
        showProgressDialog();
    }

    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        CybeVioLogger.debug(TAG2, "onPostCreate");
        // The extra defaults to false, so only an intent that explicitly sets preCheckError ends
        // the activity without fetching shared data.
        if (getIntent().getBooleanExtra("preCheckError", false)) {
            CybeVioLogger.error(TAG2, "pre-check error");
            finishedAppLoginActivity();
        } else {
            // The result comes back through onFinishedGetSharedData because this activity is
            // passed as the listener.
            new GetSharedData(getApplicationContext()).perform(this);
        }
    }

    public void onFinishedGetSharedData(SharedData sharedData) {
        // A shared snonce replaces the current one only when non-empty; otherwise the existing
        // cybevio.snonce is kept.
        if (!(sharedData == null || StringUtil.isEmpty(sharedData.getSharedSnonce()))) {
            this.cybevio.snonce = sharedData.getSharedSnonce();
        }
        // An explicit authUri takes priority over every shared-token route below.
        if (!StringUtil.isEmpty(this.authUri)) {
            CybeVioLogger.debug(TAG2, new StringBuilder("request uri").append(this.authUri).toString());
            requAuthzEndpoint();
            return;
        } else if (!(sharedData == null || StringUtil.isEmpty(sharedData.getSharedIdToken()) || StringUtil.isEmpty(sharedData.getSharedSnonce()))) {
            switch (this.cybevio.loginTypeDetail) {
                case "app_onetap":
                case "app_zerotap":
                case "app_promotion":
                    // With multi-profile the prompt is cleared; otherwise it becomes the single
                    // value "none".
                    if (this.cybevio.enableMultiProfile) {
                        this.cybevio.clearPrompt();
                    } else {
                        String[] strArr = new String[1];
                        strArr[0] = "none";
                        this.cybevio.setPrompt(strArr);
                    }
                    callSLogin(sharedData.getSharedIdToken(), sharedData.getSharedSnonce());
                    return;
            }
        }
        // Enters unless the detail is "app_zerotap" and zeroTapFailSkip is set; for example
        // "app_onetap" with the skip flag still reaches authorization here.
        if (!"app_zerotap".equals(this.cybevio.loginTypeDetail) || !this.zeroTapFailSkip) {
            // All four checks must pass; on API levels below 21 the Chrome-updated check is
            // skipped.
            boolean enableChromeZeroTap = this.cybevio.enableChromeZeroTapLogin && (this.cybevio.containsPrompt("zerotap") || this.cybevio.containsPrompt("zerotap_opt")) && PackageUtil.usableChromeCustomTabs(getApplicationContext()) && (Build.VERSION.SDK_INT < 21 || PackageUtil.hasChromeUpdated(getApplicationContext()));
            if (enableChromeZeroTap) {
                final AppLoginActivity activity = this;
                // Success switches the detail to "app_chrome_zerotap" and replaces this activity
                // with ChromeZeroTapLoginActivity; failure falls back to the webview authorization
                // request.
                chromeZeroTapLoginClient.warmup(getApplicationContext(), new ChromeZeroTapLoginListener() {
                    public final void succeedChromeZerotapWarmUp() {
                        CybeVioLogger.debug(AppLoginActivity.TAG2, "succeed ChromeZerotap WarmUp.");
                        activity.dismissProgressDialog();
                        activity.cybevio.loginTypeDetail = "app_chrome_zerotap";
                        Intent intent = new Intent(activity.getApplicationContext(), ChromeZeroTapLoginActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    public final void failedChromeZerotapWarmUp() {
                        CybeVioLogger.debug(AppLoginActivity.TAG2, "failed ChromeZerotap WarmUp.");
                        activity.requAuthzEndpoint();
                    }
                });
                // Returning here keeps requAuthzEndpoint below from running alongside the warm-up
                // callbacks.
                return;
            }
            CybeVioLogger.debug(TAG2, "open Authorization by webview");
            requAuthzEndpoint();
        } else if (this.zeroTapFailSkip) {
            CybeVioLogger.debug(TAG2, "zero tap fail skip");
            finishedAppLoginActivity();
        }
    }

    public void onFinishedSavedSharedData() {
        finishedAppLoginActivity();
    }

    public void succeedSlogin() {
        super.succeedSlogin();
        // A successful Slogin still continues to the authorization endpoint.
        requAuthzEndpoint();
    }

    public void failedSlogin(String str) {
        super.failedSlogin(str);
        // A null code or one of 11000 and above goes straight to failure handling; a lower code
        // such as "10500" first deletes the shared ID token, then shows the failure.
        if (str == null || Integer.parseInt(str) >= 11000) {
            showLoginFailure();
            return;
        }
        DeleteSharedIdToken deleteSharedIdToken = new DeleteSharedIdToken(getApplicationContext());
        final AppLoginActivity activity = this;
        deleteSharedIdToken.perform(new DeleteSharedIdTokenListener() {
            public final void onFinishedDeleteSharedIdToken() {
                activity.showLoginFailure();
            }
        });
    }

    /**
     * With zeroTapFailSkip the activity just ends; otherwise a long toast appears for one-tap
     * only, the prompt becomes "recognize", and authorization is requested again.
     */
    private void showLoginFailure() {
        if (this.zeroTapFailSkip) {
            finishedAppLoginActivity();
        } else {
            if ("app_onetap".equals(this.cybevio.loginTypeDetail)) {
                Toast.makeText(this, "ログインできませんでした", 1).show();
            }
            this.cybevio.setPrompt("recognize");
            requAuthzEndpoint();
        }
    }
}
