/*
 * Runs a "browser sync" login for a user already logged in to the app. A dialog asks whether to
 * also sign in the browser. On yes, a one-time token is fetched in the background and a Custom Tab
 * opens the slogin URL built from it. The browser's redirect back through the custom scheme then
 * arrives in onResume, which reads the result code. The nonce made on first creation goes with the
 * token request and must match the redirect's nonce parameter; the nonce, the redirect URI and the
 * launch flag survive recreation through saved state. Outcomes go to the login manager's
 * notification listener through finishWithResult or finishWithSuccess.
 */
package jp.co.weltalin.cybevio.sso.browsersync;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;

import bstoken.BsTokenListener;

import jp.FeatureSwitch;

import app.customtabs.CustomTabsHelper;
import app.customtabs.CustomTabsListener;

import auth.idtoken.IdToken;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;

import logging.Logger;

import auth.storage.DataStorage;

import app.login.sdk.ProgressHandler;

import vp.NonceGenerator;

public class BrowserSyncActivity extends AppCompatActivity implements BsTokenListener, BrowserSyncDialogFragment.Listener {

    static final String TAG = BrowserSyncActivity.class.getSimpleName();
    /**
     * Records the view, yes and cancel analytics events for this flow.
     */
    private AnalyticsTracker sloginHelper = null;
    // Progress
    private ProgressHandler loginHandler;

    private String redirectUri;

    /**
     * Generated only when there is no saved state, so a recreated activity keeps matching the
     * redirect it is waiting for.
     */
    private String nonce = null;
    /**
     * Makes finishWithResult act at most once; finishWithSuccess neither checks nor sets it.
     */
    boolean finished = false;
    /**
     * True once a Custom Tab has been launched. If onResume later sees it with no redirect data,
     * the user came back without completing, which is reported as -3.
     */
    private boolean chromeLaunched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sloginHelper = new AnalyticsTracker(this, YJLoginManager.getInstance().getClientId());

        // Check CCT available
        if (!CustomTabsHelper.isCustomTabsAvailable(getApplicationContext(), FeatureSwitch.getInstance().isEnabled())) {
            Logger.warn(TAG, "Unable to use ChromeCustomTabs.");
            // -2 reports onLoginFailure without a toast.
            finishWithResult(-2);
            return;
        }

        // Check already login
        if (!YJLoginManager.isFullyLoggedIn(getApplicationContext())) {
            Logger.warn(TAG, "Please login before calling this method.");
            finishWithResult(-2);
            return;
        }

        // Get Intent param
        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            redirectUri = savedInstanceState.getString("uri");
            nonce = savedInstanceState.getString("bs_nonce");
            chromeLaunched = savedInstanceState.getBoolean("chrome_launch_flag");
        } else {
            redirectUri = getIntent().getStringExtra("browsersync_urischeme");
            // Only a first creation draws a new nonce. A fresh instance started by a redirect
            // therefore holds a different nonce and rejects that redirect with -999 in onResume.
            nonce = NonceGenerator.generateNonce();
            // Analytics
            sloginHelper.trackEvent("browsersync", "view");
        }

        // When the activity was started with redirect data, no dialog is shown; onResume handles
        // the data.
        if (!TextUtils.isEmpty(getIntent().getDataString())) {
            return;
        }

        // The custom scheme comes only from the browsersync_urischeme extra or saved state;
        // without it the flow cannot be redirected back, so it fails with -2.
        if (TextUtils.isEmpty(redirectUri)) {
            Logger.debug(TAG, "Custom Uri Scheme is not set");
            finishWithResult(-2);
            return;
        }

        // Close Dialog
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("jp.co.weltalin.cybevio.sso.browsersync.dialog");
        // A dialog fragment restored after recreation is dismissed if showing, so only the new one
        // added below is visible.
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            Dialog dialog = dialogFragment.getDialog();
            if (dialog != null && dialog.isShowing()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }

        // New Dialog
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        BrowserSyncDialogFragment dialogFragment = BrowserSyncDialogFragment.newInstance();
        // The tag is the same one looked up above, so the next creation can find this dialog
        // again.
        ft.add(dialogFragment, "jp.co.weltalin.cybevio.sso.browsersync.dialog");
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginHandler != null) {
            // The handler outlives the activity, so it is detached to stop it referring to the
            // destroyed instance.
            loginHandler.attachActivity(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onResume reads getIntent(), so replacing the intent here is what lets a redirect
        // delivered to the running activity be handled there.
        super.onNewIntent(intent);
        // Update Intent
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginHandler != null) {
            loginHandler.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginHandler != null) {
            // The handler is reattached first so that resumed progress messages reach the current
            // instance.
            loginHandler.attachActivity(this);
            loginHandler.resume();
        }

        // Check if redirect from cybevio
        String redirectDataString = getIntent().getDataString();
        // Redirect data means the browser has come back through the custom scheme.
        if (!TextUtils.isEmpty(redirectDataString)) {
            Uri redirectUri = Uri.parse(redirectDataString);

            String nonceParam = redirectUri.getQueryParameter("nonce");
            // A missing or mismatched nonce gives -999, which shows the invalid-operation toast
            // and reports failure.
            if (TextUtils.isEmpty(nonceParam) || !nonceParam.equals(nonce)) {
                finishWithResult(-999);
                return;
            }

            final int resultCode;
            try {
                // A missing code makes getQueryParameter return null, and parseInt then throws
                // NumberFormatException just as it does for non-numeric text.
                resultCode = Integer.parseInt(redirectUri.getQueryParameter("code"));
            } catch (NumberFormatException exception) {
                Logger.info(TAG, "Redirect Uri's code is invalid.");
                finishWithResult(-1);
                return;
            }

            // The code ranges are 14000–14999 for a system error, 13000–13999 for a client error
            // and 12000–12999 for success. For example, 12001 goes to finishWithSuccess and shows
            // the "already logged in" toast, while 11000 falls through to -1.
            if (resultCode >= 14000 && resultCode < 15000) {
                Logger.info(TAG, "Redirect Uri's code is system error:" + resultCode);
                finishWithResult(-1);
                return;
            }

            if (resultCode >= 13000 && resultCode < 14000) {
                Logger.info(TAG, "Redirect Uri's code is client error:" + resultCode);
                finishWithResult(-1);
                return;
            }

            if (resultCode >= 12000 && resultCode < 13000) {
                Logger.info(TAG, "Slogin Redirect Uri's code is success:" + resultCode);
                finishWithSuccess(resultCode);
                return;
            }

            Logger.info(TAG, "Unknown SLogin result code. code is " + resultCode);
            finishWithResult(-1);
        }

        // Chrome Close
        if (chromeLaunched) {
            chromeLaunched = false;
            finishWithResult(-3);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three values are all that onCreate needs to resume the flow after recreation.
        outState.putString("uri", redirectUri);
        outState.putBoolean("chrome_launch_flag", chromeLaunched);
        outState.putString("bs_nonce",nonce);
        super.onSaveInstanceState(outState);
    }

    /**
     * The handler is created and attached on first use only. hideProgress uses it without a null
     * check, so it must follow a showProgress call.
     */
    private void showProgress(){
        if (loginHandler == null) {
            loginHandler = new ProgressHandler();
            loginHandler.attachActivity(this);
        }
        String message = "通信中...";
        Handler h = loginHandler;
        h.sendMessage(h.obtainMessage(1, message));
    }

    private void hideProgress(){
        Handler h = loginHandler;
        h.sendMessage(h.obtainMessage(2));
    }

    private static Uri buildSloginUri(String sloginToken, String schemeUri) {

        YJLoginManager manager = YJLoginManager.getInstance();

        String tmpUriString = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/slogin";
        Uri tmpUri = Uri.parse(tmpUriString);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(tmpUri.getScheme())
                .authority(tmpUri.getAuthority())
                .path(tmpUri.getPath())
                .appendQueryParameter("token", sloginToken)
                .appendQueryParameter("login_type", "browsersync")
                .appendQueryParameter("redirect_uri", schemeUri)
                .appendQueryParameter("client_id", manager.getClientId())
                .appendQueryParameter("login_type_detail", SSOLoginTypeDetail.BROWSER_LOGIN_SYNC.getValue())
                .appendQueryParameter("sdk", YJLoginManager.getVersion() + "a");

        // The token is kept out of the log
        Logger.info(TAG, tmpUri.toString());
        return uriBuilder.build();
    }

    /**
     * -999, -3, -2 and -1 notify onLoginFailure. Any other code finishes without notifying.
     */
    private void finishWithResult(int resultCode) {
        // Once the activity is finished, later calls do nothing, for example the -3 from onResume
        // after an unknown code.
        if (finished) {
            return;
        }

        YJLoginManager manager = YJLoginManager.getInstance();
        switch (resultCode) {
            case -999:
                // Invalid State
                Toast.makeText(getApplicationContext(), "不正な操作が行われました", Toast.LENGTH_SHORT).show();
                if (manager.getNotification() != null) {
                    manager.getNotification().onLoginFailure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC);
                }
                break;
            case -2:
                if (manager.getNotification() != null) {
                    manager.getNotification().onLoginFailure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC);
                }
                break;
            case -3:
                if (manager.getNotification() != null) {
                    manager.getNotification().onLoginFailure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC);
                }
                break;
            case -1:
                Toast.makeText(getApplicationContext(), "ブラウザーのログインに失敗しました", Toast.LENGTH_SHORT).show();
                if (manager.getNotification() != null) {
                    manager.getNotification().onLoginFailure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC);
                }
                break;
        }

        // Set for every code, including ones that notify nothing, so no second result can follow.
        finished = true;
        finish();
    }

    /**
     * Success is notified before the message is chosen, and the finished flag is left untouched.
     */
    private void finishWithSuccess(int resultCode) {
        YJLoginManager manager = YJLoginManager.getInstance();
        if (manager.getNotification() != null) {
            manager.getNotification().onLoginSuccess(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC);
        }

        String message;
        // 12000 names the account by the stored ID token's alias, and 12001 and 12002 both say the
        // browser is already logged in. Any other success code, or a missing ID token, leaves the
        // message empty and shows no toast.
        switch (resultCode) {
            case 12000:
                // Slogin Success
                IdToken idToken = DataStorage.getInstance().getLoginIdToken(getApplicationContext());
                if (idToken != null) {
                    message = idToken.getAlias() + "でブラウザーにログインしました";
                } else {
                    message = "";
                }
                break;

            case 12001:
                message = "すでにブラウザーでログイン中です";
                break;

            case 12002:
                message = "すでにブラウザーでログイン中です";
                break;

            default:
                Logger.debug(TAG, "Unknown result success code.");
                message = "";
                break;
        }

        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    // BrowserSyncDialogFragment.Listener
    @Override
    public void onAccepted(BrowserSyncDialogFragment fragment) {
        // Analytics
        sloginHelper.trackEvent("browsersync", "yes");
        // The dialog is dismissed before the progress is shown and the token task started with
        // this instance's nonce. The task answers on the main thread through onTokenReceived or
        // onTokenFailed.
        fragment.dismissAllowingStateLoss();
        // Progress
        showProgress();
        BsTokenTask task = new BsTokenTask(getApplicationContext(), nonce,BrowserSyncActivity.this);
        task.execute();
    }

    // BsTokenListener
    @Override
    public void onTokenReceived(String token) {
        // The URI uses the redirect URI held since onCreate, so a token always returns to the same
        // scheme.
        Uri uri = buildSloginUri(token, redirectUri);
        hideProgress();

        // A warm-up failure still launches the tab on Android 8.0 (API 26) and later; earlier
        // versions fail with -1.
        CustomTabsHelper.getInstance().warmUp(getApplicationContext(), uri, new CustomTabsListener() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, "Succeed to WarmUp BrowserLoginSync.");
                // Set before launching so that the onResume after the tab closes can tell a return
                // without a redirect apart from a first resume.
                chromeLaunched = true;
                CustomTabsHelper.getInstance().launch(BrowserSyncActivity.this, CustomTabsHelper.getPackageNameToUse(getApplicationContext()), uri);
            }

            @Override
            public void onFailure() {
                Logger.warn(TAG, "Failed to WarmUp BrowserLoginSync.");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    chromeLaunched = true;
                    CustomTabsHelper.getInstance().launch(BrowserSyncActivity.this, CustomTabsHelper.getPackageNameToUse(getApplicationContext()), uri);
                } else {
                    finishWithResult(-1);
                }
            }
        });

    }

    // BrowserSyncDialogFragment.Listener
    @Override
    public void onCancelled(BrowserSyncDialogFragment fragment) {
        sloginHelper.trackEvent("browsersync", "cancel");
        fragment.dismissAllowingStateLoss();
        // Cancelling, whether by the back key or otherwise, ends like declining: -3 with a failure
        // notification and no toast.
        finishWithResult(-3);
    }

    // BrowserSyncDialogFragment.Listener
    @Override
    public void onDeclined(BrowserSyncDialogFragment fragment) {
        sloginHelper.trackEvent("browsersync", "cancel");
        fragment.dismissAllowingStateLoss();
        // Declining is tracked under the same "cancel" event as cancelling.
        finishWithResult(-3);
    }

    @Override
    public void onTokenFailed() {
        // The progress is hidden before finishing; the failure toast and notification come from
        // -1.
        hideProgress();
        finishWithResult(-1);
    }
}
