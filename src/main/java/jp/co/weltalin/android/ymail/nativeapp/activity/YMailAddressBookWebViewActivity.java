/*
 * Shows the contacts web page in a WebView and connects it to the app. The page script calls
 * notifyAddressBookUpdate through the "AndroidApp" interface. That sets a flag, and onPause then
 * clears it and resets contact sync for the account. Compose links on one host open the
 * send-message screen with request code 10, and the action that comes back is kept and returned as
 * this activity's result in finish(). shouldOverrideUrl sends tel links to the dialer and passes
 * hierarchical URLs with a host to shouldOpenExternal.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.view.ActionMode;

import app.mail.YMailDataManager;

import app.mail.util.WebUtils;

import app.util.ResourceUtils;
import app.util.ThemeUtils;

import app.mail.util.ContactsLoader;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

public class YMailAddressBookWebViewActivity extends YMailExtensionWebViewActivity {

    /**
     * Holds the action of a successful compose result, and stays null until one arrives. finish()
     * sets an OK result only when this is set.
     */
    private String mPendingAction;

    /**
     * Written by the page script through the JavaScript interface and read and cleared in onPause.
     */
    private boolean mAddressBookUpdated = false;

    public class AddressBookJsInterface {
        @JavascriptInterface
        public void notifyAddressBookUpdate() {
            mAddressBookUpdated = true;
        }
    }

    private void launchCompose(String to) {
        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "web_contact", "create_mail", null, null, true);

        Intent intent = new Intent(this, YMailSendMessageActivity.class);
        intent.putExtra("send_message_scheme", to);
        intent.putExtra("send_message_origin_folder_bean", YMailDataManager.getInboxFolder(this, getCurrentAccountOrDummy()));
        // Request code 10 is matched in onActivityResult to capture the result's action. The
        // origin folder is the current account's inbox.
        startActivityForResult(intent, 10);
    }

    private boolean handleComposeUri(Uri uri) {
        String path = uri.getLastPathSegment();

        if ("compose".equals(path)) {

            String to = uri.getQueryParameter("to");
            if (!TextUtils.isEmpty(to)) {
                launchCompose("mailto:" + to);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Code 3 is passed on to onDialogResult, and code 10 keeps the compose result's action
            // only when the result is OK and carries data.
            case 3:
                onDialogResult(resultCode);
                break;

            case 10:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mPendingAction = data.getAction();
                }
                break;
        }
    }

    @Override
    protected String getUserAgent() {
        return WebUtils.buildUserAgent(getApplicationContext()) + " native";
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAddressBookUpdated) {
            // The flag is cleared first, so a later pause with no new update does not reset sync
            // again.
            mAddressBookUpdated = false;
            ContactsLoader.resetAccountSync(getCurrentAccountOrDummy().getAccountName());
        }
    }

    @Override
    protected void setupWebView(WebView webView) {
        super.setupWebView(webView);
        // The interface is added to the webView field, so it is registered only once that field is
        // set.
        if (this.webView != null) {
            this.webView.addJavascriptInterface(new AddressBookJsInterface(), "AndroidApp");
        }
    }

    @Override
    protected String getSwitchAccountMessage() {
        return "https://contacts.example/u/sp/x/contacts";
    }

    protected void loadDefaultUrl() {
        if (webView != null) {
            webView.loadUrl("https://contacts.example/u/sp/x/contacts");
        }
    }

    @Override
    protected void onPageSetup() {
        setTitleText(title);
        ThemeApplier.applyActionBarTitleColor(this, actionBar, getCurrentAccountOrDummy().getAccountName());
    }

    @Override
    public boolean shouldOpenExternal(String url, String host) {
        Uri uri = Uri.parse(url);

        String blockString = getString(2131821985);
        String proxyString = getString(2131821060);
        String yahooString = getString(2131821059);

        // A URL starting with the first string, or a host ending with the third, is reported as
        // external. A host ending with the second string is handled in the app only if it is a
        // compose link. Everything else is passed to showFolderCreated and reported as not
        // external.
        if (url.startsWith(blockString) || host.endsWith(yahooString)) {
            return true;
        }

        if (host.endsWith(proxyString)) {
            if (handleComposeUri(uri)) {
                return false;
            }
        }
        showFolderCreated(url);
        return false;
    }

    @Override
    protected void onSwitchResult(String url) {
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
        }
    }

    protected void applyForegroundLayout() {
        // Do nothing
    }

    protected void applyThemeToActionBar() {
        ThemeApplier.applyActionBarDrawable(
                actionBar,
                Color.WHITE,
                ResourceUtils.getDrawable(this, 2131230810));
    }

    @Override
    public void finish() {
        // With no compose action, finish() leaves the result as it is.
        if (mPendingAction != null) {
            Intent intent = new Intent();
            intent.setAction(mPendingAction);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    private void applyToolbarTheme() {
        Drawable c = ThemeApplier.getTintedDrawableResource(
                this,
                2130968930,
                ResourceUtils.getColor(this, 2131099681));

        Drawable d1 = ThemeUtils.getThemeDrawable(this, 2130969517);
        Drawable d2 = ThemeUtils.getThemeDrawable(this, 2130969516);
        int color = ThemeUtils.getThemeColor(this, 2130969519);

        ThemeApplier.applyThemeRetrying(this, actionBar, c, d2, d1, color, getCurrentAccountOrDummy().getAccountName());
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // On each ACTION_UP the toolbar theme is applied again. Returning false lets the touch
        // continue to the views.
        ThemeApplier.applyActionBarTouchDelayed(this, actionBar, new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                    applyToolbarTheme();
                }
                return false;
            }
        }, false, getCurrentAccountOrDummy().getAccountName());
    }

    @Override
    public void pageStarted(WebView view, String url, Bitmap favicon) {
        super.pageStarted(view, url, favicon);
        // The redirect check runs after super.pageStarted.
        checkRedirect(view, url);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        // tel links open the dialer and are not overridden.
        if ("tel".equals(uri.getScheme())) {
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
            return false;
        }

        // Opaque URIs such as mailto: have no host to check, so they are left to the WebView.
        if (!uri.isHierarchical()) {
            return false;
        }

        String host = uri.getHost();
        return host != null && shouldOpenExternal(url, host);
    }
}
