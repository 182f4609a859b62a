/*
 * Hosts a WebView screen whose title, URL lists and cache mode come from intent extras, and starts
 * an account switch through CybeVioHelper as soon as it is created. onActivityResult reads the
 * switch outcome from CybeVioHelper and, by its type, calls the onSwitchResult hook or shows the
 * cookie-mismatch dialog (-127), the network error view or the general error dialog (-132).
 * onDialogButtonClick turns those dialogs into a retry, a logout or closing the screen. Load
 * errors show one of two error views once each; the flags recording them blank the title and make
 * the back key finish. Subclasses adapt it through onPageSetup, shouldOpenExternal, onSwitchResult
 * and the title and layout methods.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.view.ActionMode;

import app.dialog.DialogArguments;
import app.dialogs.MessageDialogBuilder;
import app.dialogs.Dialogs;
import app.mail.util.AppUtils;
import app.mail.util.CrashReporter;
import app.mail.util.WebUtils;
import app.page.ReservationPage;
import app.util.ViewUtils;

import account.AccountModel;

import java.util.Objects;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationOutcome;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

public class YMailExtensionWebViewActivity extends YMailBaseWebViewActionBarActivity {

    /**
     * URL and domain lists read from intent extras in onCreate; each is null when its extra is
     * absent.
     */
    protected String[] allowedDomains;
    protected String[] allowedUrls;
    protected String[] startBrowserDomains;
    protected String[] startBrowserUrls;
    protected String[] forbiddenUrls;

    /**
     * Fixed title from the title extra; when non-empty it wins over the page title, and it selects
     * the Screen reported by getScreen.
     */
    protected String title;
    /**
     * Set once an error view is actually shown; they stop it being shown again, blank the title
     * and make the back key finish the screen.
     */
    protected boolean isForbiddenShown;
    protected boolean isNetworkErrorShown;

    private void logWebViewView() {

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "web_view", "view", null, null, true);
    }

    //
    // 一般エラーダイアログの表示
    //

    private void showGeneralError() {
        if (actionBar.getTitle() == null) {
            ReservationPage.ReservationList.INSTANCE.getPageTitle();
        }
        // Non-cancelable, so the user must choose: positive retries the account switch and
        // negative closes the screen, both in onDialogButtonClick. The request code also serves as
        // the dialog tag.
        MessageDialogBuilder dialog = Dialogs.createLayoutDialog(R.string.mailmw_alert_title_failed, R.string.mailadd_alert_error_ca, R.string.mailmw_alert_contact_support, R.string.mailmw_alert_ok, -132);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.showInActivity(this, String.valueOf(-132));

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "general_error", "show", null, null, true);
    }

    //
    // アカウント切り替えを行います。
    //

    private void startSwitchAccount() {
        // For an account based on a mail address the root account's name is used; with no root
        // account, or a null name, no switch is launched and the screen stays as it is.
        AccountModel account = getCurrentAccountOrDummy();
        String displayedBackup;
        if (account.isMailAddressBased()) {
            account = getAccountUseCase().findRoot(account);
            if (account != null) {
                displayedBackup = account.getAccountName();
            }
            else {
                displayedBackup = null;
            }
        }
        else {
            displayedBackup = account.getAccountName();
        }

        CybeVioHelper cybevio = CybeVioHelper.from(this);
        if (displayedBackup != null) {
            // Request code 100 is matched in onActivityResult, which reads the outcome from
            // CybeVioHelper.
            startActivityForResult(cybevio.getSwitchIntent(displayedBackup), 100);
        }
    }

    //
    // ダイアログの結果を返します。
    //

    @Override
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        String labelForLog;
        int requestCode = arguments.getRequestCode();
        // Handles the two dialogs this class raises; every code, handled or not, is then passed to
        // the superclass, whose answer is returned.
        switch (requestCode) {
            case -132: {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startSwitchAccount();
                }
                else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    finish();
                }
                break;
            }
            case -127: {
                // Positive logs the current account out, any other button closes the screen; the
                // chosen label goes into the cookie-mismatch event log.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AccountModel account = getCurrentAccountOrDummy();
                    String accountName = account.getAccountName();
                    logoutAccount(accountName, true, false, true);
                    labelForLog = "logout";
                }
                else {
                    finish();
                    labelForLog = "cancel";
                }
                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                tracker.sendEventLog(getScreen(), "webview_cookie_mismatch", labelForLog, null, null, true);
                break;
            }
        }

        return super.onDialogButtonClick(dialog, arguments, which);
    }

    /**
     * ログアウト確認（要求コード 3）の結果を受け取る。-127 のダイアログと同じく、ログアウトを選べば
     * ログアウトし、やめればこの画面を閉じる。
     */
    protected void onDialogResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            logoutAccount(getCurrentAccountOrDummy().getAccountName(), true, false, true);
        } else {
            finish();
        }
    }

    protected String getSwitchAccountMessage() {
        String tmp = "未実装です";
        throw new UnsupportedOperationException(tmp);
    }

    protected String getUserAgent() {
        // Built from the application context by WebUtils and applied in onCreate before any page
        // is loaded.
        Context context = getApplicationContext();
        return WebUtils.buildUserAgent(context);
    }

    protected void checkRedirect(WebView view, String url) {
        // Only a login URL matters: loading stops at once and the cookie-mismatch dialog offers
        // logout or closing; any other URL is left alone.
        if (!WebUtils.isYahooLoginUrl(url)) {
            return;
        }

        view.stopLoading();
        showCookieMismatchDialog();
    }

    /**
     * Hook run near the end of onCreate, before the account switch starts; empty here.
     */
    protected void onPageSetup() {
    }

    /**
     * Hook deciding whether a URL with a host opens outside the WebView; returning false here
     * means shouldLoadUrl lets every URL load.
     */
    public boolean shouldOpenExternal(String url, String host) {
        return false;
    }

    /**
     * Receives the message from getSwitchAccountMessage when the switch is cancelled; empty here.
     */
    protected void onSwitchResult(String message) {
    }

    //
    // アクションバーのタイトルを更新します。
    //

    protected void updateTitle(WebView view) {
        // Title priority: the fixed title, then blank while an error view is shown, then the page
        // title when it is non-empty and differs from the current one; e.g. page Inbox under an
        // action-bar title Inbox sets nothing.
        if (view == null) return;

        if (actionBar == null) return;

        // 指定されたタイトルがある場合、そのタイトルを設定します。
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
            return;
        }
        // エラー表示中の場合、空に設定します。
        if (isForbiddenShown || isNetworkErrorShown) {
            setTitleText("");
            return;
        }
        // アクションバーのタイトルを取得します。
        CharSequence title = actionBar.getTitle();
        // The local title above shadows the title field and holds the action-bar text, not the
        // extra.
        String webTitle = view.getTitle();
        // アクションバーのタイトルとは異なる場合に設定します。
        if (!TextUtils.isEmpty(webTitle)) {
            if (!webTitle.equals(title)) {
                setTitleText(webTitle);
            }
        }
    }

    protected void setLayout() {
        // Subclasses may override to change the layout; it must contain R.id.webview or onCreate
        // stops right after inflating it.
        setContentView(R.layout.mail_extensionwebview_activity);
    }

    protected void updateTitleText(String s) {
        // A null or empty string clears the title rather than leaving the old one.
        if (!TextUtils.isEmpty(s)) {
            setTitleText(s);
        }
        else {
            setTitleText("");
        }
    }

    protected boolean showView(boolean visible, int viewId) {
        // Returns visible only when the view exists; a missing view yields false, so a flag set
        // from the result stays false and a later call tries again.
        View view = findViewById(viewId);
        if (view == null) return false;

        ViewUtils.setVisible(view, visible);
        return visible;
    }

    //
    // スクリーン情報を返します。
    //

    @Override
    public Screen getScreen() {
        String t = title;
        Screen screen;
        // Maps the fixed title to a Screen by exact comparison with string resources; a null or
        // unmatched title gives Undefined. Every call re-reads the resources.
        if (Objects.equals(t, getString(R.string.mailvice_forwarding_title))) {
            screen = Screen.YahooContactList.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.accountmailauth))) {
            screen = Screen.BlockForeignAccess.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.mailjpinitial_refregrow_pp_revision_title))) {
            screen = Screen.DataAnalysisOptOut.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.mailgsan_setting_page_title))) {
            screen = Screen.CalendarCollaboration.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.ap_account_mailauth))) {
            screen = Screen.ImapPopSmtpAccess.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.mailgsan_title_name))) {
            screen = Screen.Calendar.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.mailjpinitial_refregrow_organize_title))) {
            screen = Screen.TelreBex.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.mailinitialset_securityaddress))) {
            screen = Screen.SafetyAddress.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.account_setting_change_mailadd))) {
            screen = Screen.ChangeAddress.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.ad_cd_mark_web_title))) {
            screen = Screen.AdIMark.INSTANCE;
        }
        else if (Objects.equals(t, getString(R.string.lablike_data_provide_web_page_title))) {
            screen = Screen.LabDataProvision.INSTANCE;
        }
        else {
            screen = Screen.Undefined.INSTANCE;
        }
        return screen;
    }

    protected void showForbiddenDialog() {
        // Request code -118 is not matched in onDialogButtonClick, so its buttons fall to the
        // superclass handler.
        Dialogs.showDialog(this, R.string.mailmw_alert_title_failed, R.string.mailmw_alert_message_network_error, -118);

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "error_forbidden_url_dialog", "show", null, null, false);
    }

    protected void showForbiddenError() {
        // Shows the error_443 view once; the flag is set only if the view exists.
        if (isForbiddenShown) return;

        boolean shown = showView(true, R.id.error_443);
        isForbiddenShown = shown;
    }

    //
    // レイアウトのプログレスを表示／非表示します。
    //

    protected void setProgressVisible(boolean visible) {
        // Toggled by the page start and finish hooks.
        View view = findViewById(R.id.progress);
        ViewUtils.setVisible(view, visible);
    }

    protected void showNetworkError() {
        if (isNetworkErrorShown) return;

        // Shows the error_568 view once, on the same rule as showForbiddenError.
        isNetworkErrorShown = showView(true, R.id.error_568);
    }

    protected void showCookieMismatchDialog() {
        // Page name for the message: the action-bar title, or the reservation list page title when
        // that is null.
        CharSequence titleText = actionBar.getTitle();
        if (titleText == null) {
            ReservationPage.ReservationList page = ReservationPage.ReservationList.INSTANCE;
            titleText = page.getPageTitle();
        }
        MessageDialogBuilder dialog;

        CybeVioHelper cybeVio = CybeVioHelper.from(this);
        // With more than one id from CybeVioHelper the message also names the current id and the
        // second button gets a different label; both variants are non-cancelable and use request
        // code -127.
        if (cybeVio.getYidList().size() > 1) {
            String yid = CybeVioHelper.from(this).getCurrentYid();
            String message2 = getString(R.string.mailskucci_cookiealert_message02_2, titleText, yid);

            dialog = Dialogs.createLayoutDialog(R.string.mailmw_alert_title_warning, message2, R.string.mailsetting_ipmask_yid, R.string.mailmw_alert_ok, -127);
        }
        else {
            dialog = Dialogs.createLayoutDialog(R.string.mailmw_alert_title_warning, getString(R.string.mailskucci_cookiealert_message02, titleText), R.string.mailskucci_cookiealert_message01, R.string.mailmw_alert_ok, -127);
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.showInActivity(this, String.valueOf(-127));

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "webview_cookie_mismatch", "show", null, null, false);
    }

    //
    // アクティビティを開始したときの結果を受け取ります。
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The outcome is read from CybeVioHelper, not from resultCode or data.
        if (requestCode == 100) {
            // リザルトをチェックします。
            Context context = getApplicationContext();
            // Branches by outcome type in this order: Cancelled, Success, then the Failure
            // subtypes.
            CybeVioHelper cybeVio = CybeVioHelper.from(context);
            MigrationOutcome RScode = cybeVio.getSessionData();
            boolean isMismatch;
            if (RScode instanceof MigrationOutcome.Cancelled) {
                onSwitchResult(getSwitchAccountMessage());
                return;
            }
            isMismatch = RScode instanceof MigrationOutcome.Success;
            // A Success outcome is recorded to CrashReporter as an error and answered with the
            // general error dialog.
            if (isMismatch) {
                Exception exception = new Exception("SwitchAccountResult is NotAvailable.");
                CrashReporter.recordError(exception);
                showGeneralError();
                return;
            }

            // Every outcome that is neither Cancelled nor Success reaches this cast, which
            // requires it to be a Failure.
            MigrationOutcome.Failure rcCode = (MigrationOutcome.Failure) RScode;
            isMismatch = rcCode instanceof MigrationOutcome.Failure.NetworkFailure;
            // A NetworkFailure shows the cookie-mismatch dialog, a TimeoutFailure the error_568
            // network view, and any other Failure the general error dialog.
            if (isMismatch) {
                showCookieMismatchDialog();
                return;
            }

            boolean isNotNetworkError = rcCode instanceof MigrationOutcome.Failure.TimeoutFailure;

            if (isNotNetworkError) {
                showNetworkError();
                return;
            }

            showGeneralError();
        }
    }

    //
    // アクティビティが初めて生成された時に呼び出されます。
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView;
        Intent intent;

        enableHomeUp();
        // Layout first so the WebView exists; without R.id.webview the extras, hooks and account
        // switch below are skipped.
        setLayout();

        webView = (WebView) findViewById(R.id.webview);
        if (webView == null) {
            return;
        }

        setupWebView(webView);
        // ユーザーエージェントを設定します。
        WebSettings settings = webView.getSettings();
        String userAgent = getUserAgent();
        // Set before any page load so every request carries it.
        settings.setUserAgentString(userAgent);

        intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            allowedDomains = intent.getStringArrayExtra("allowed_domains");
            allowedUrls = intent.getStringArrayExtra("allowed_urls");
            startBrowserDomains = intent.getStringArrayExtra("start_browser_domains");
            startBrowserUrls = intent.getStringArrayExtra("start_browser_urls");
            forbiddenUrls = intent.getStringArrayExtra("forbidden_urls");
            // -1 means the extra is absent; it is also the value of WebSettings.LOAD_DEFAULT, so
            // skipping it keeps the default mode.
            int cacheMode = intent.getIntExtra("cache_mode", -1);
            if (cacheMode != -1) {
                WebSettings settings2 = webView.getSettings();
                settings2.setCacheMode(cacheMode);
            }
        }
        AccountModel account = getCurrentAccountOrDummy();
        if (account != null) {
            updateSubtitle();
        }
        onPageSetup();
        // The switch is launched on every creation, including recreation, after the extras are
        // read; logWebViewView comes last so getScreen sees the title extra.
        startSwitchAccount();
        logWebViewView();
    }

    //
    // キーが離されたときに呼ばれます。
    //

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an error view is shown, releasing back closes the screen; the key still goes
            // to the superclass afterwards.
            if (isForbiddenShown || isNetworkErrorShown) {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    //
    // アクションモードが開始された時に呼び出されます。
    // アクションモードの追加メニュー項目等を設定します。
    //

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);

        // The callback is built for the current account only to theme the text-selection menu.
        TextSelectionActionModeCallback callback = new TextSelectionActionModeCallback(this, null, getCurrentAccountOrDummy().getAccountName());
        callback.applyMenuTheme(mode.getMenu());
    }

    /**
     * Both page callbacks run the superclass handling first, then the matching hook that hides or
     * shows the progress view.
     */
    @Override
    public void pageFinished(WebView view, String url) {
        super.pageFinished(view, url);
        onPageFinishedExtended(view, url);
    }

    @Override
    public void pageStarted(WebView view, String url, Bitmap favicon) {
        super.pageStarted(view, url, favicon);
        onPageStartedExtended(view, url);
    }

    /**
     * ページの読み込みが始まったらプログレスを表示する。
     */
    public void onPageStartedExtended(WebView view, String url) {
        setProgressVisible(true);
    }

    /**
     * ページの読み込みが終わったらプログレスを消す。
     */
    public void onPageFinishedExtended(WebView view, String url) {
        setProgressVisible(false);
    }

    /**
     * 外部で開いた URL は WebView に読み込ませない。
     */
    @Override
    public boolean shouldLoadUrl(String url) {
        return !shouldOverrideUrl(url);
    }

    public boolean shouldOverrideUrl(String url) {
        boolean result = false;
        // URLが空、または対象外のURIの場合は処理しない。
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        // Empty URLs and those AppUtils does not report as hierarchical are never opened
        // externally, and neither is a URI without a host.
        if (!AppUtils.isHierarchicalUri(uri)) return false;

        String host = uri.getHost();
        if (host != null && shouldOpenExternal(url, host)) {
            result = true;
        }
        return result;
    }

    //
    // ページをロードできない時に呼ばれます。
    //

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.receivedError(view, errorCode, description, failingUrl);

        boolean networkAvailable;

        Context context = this;
        // With a network the failure shows the error_443 view, without one the error_568 view;
        // each appears once thanks to its flag.
        networkAvailable = AppUtils.isNetworkAvailable(context);
        if (networkAvailable) {
            showForbiddenError();
        }
        else {
            showNetworkError();
        }
    }
}
