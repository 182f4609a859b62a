package app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.AccountDialogFragment;
import app.mail.AccountConfigHolder;
import app.mail.util.AppUtils;
import app.mail.util.WebUtils;
import app.collaboration.CollaborationDialogs;
import app.prefs.AppPrefs;
import app.util.ViewUtils;

import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCalendarWebViewActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity;
import collaboration.CollaborationCallbackAdapter;

/**
 * Dialog that shows the collaboration registration page in a WebView.
 */
public class CollaborationRegisterDialogFragment extends AccountDialogFragment {
    private View errorView;
    private View errorHintView;
    private String pageUrl;
    private String patternId;
    private String fromAddress;
    private CollaborationCallbackAdapter collabListener;
    private boolean loadFailed = false;
    private boolean isRepop = false;
    private boolean pageTwoShown;

    /**
     * Choices the page reports through a "yjmailcollab" link. The value is the link's first path
     * segment, and fromValue maps it back to a constant.
     */
    private enum CollabResult {
        /** 後で */
        LATER("later"),

        /** オン */
        ENABLED("enabled"),
        DISABLED("disabled"),
        DISABLED_1("disabled_1"),
        DISABLED_2("disabled_2"),
        /** キャンセル */
        CANCEL("cancel");

        private String value;

        CollabResult(String value) {
            this.value = value;
        }

        /**
         * Matches the exact value, case included. An unknown or null value gives null, which
         * handleCollabResult ignores.
         */
        public static CollabResult fromValue(String value) {
            for (CollabResult result : values()) {
                if (TextUtils.equals(result.getValue(), value))
                    return result;
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        /**
         * Name sent to the tracker. DISABLED and DISABLED_1 share "disabled", and CANCEL is logged
         * as "go_page1". Every constant is matched here, so "undefined" only comes back if
         * fromValue cannot find this constant's own value.
         */
        public String getAnalyticsName() {
            String analyticsName = "undefined";

            CollabResult thisLogFlg = fromValue(value);
            if (thisLogFlg == null) return analyticsName;

            switch (thisLogFlg) {
                case LATER:
                    analyticsName = "later";
                    break;
                case ENABLED:
                    analyticsName = "enabled";
                    break;
                case CANCEL:
                    analyticsName = "go_page1";
                    break;
                case DISABLED:
                case DISABLED_1:
                    analyticsName = "disabled";
                    break;
                case DISABLED_2:
                    analyticsName = "disable_page2";
                    break;
            }
            return analyticsName;
        }
    }

    /**
     * 初期化
     *
     * @param dialog DialogFragment Dialog
     */
    @Override
    protected void applyDialogStyling(Dialog dialog) {
        // Views, listener and arguments are set before the super call. collabListener stays null
        // when the host is none of the three types, and then every link tap is ignored.
        if (dialog == null) return;
        bindViews(dialog);

        Fragment parentFragment = getParentFragment();
        Activity activity = getActivity();
        if (parentFragment instanceof MessageDetailFragment) {
            this.collabListener = ((MessageDetailFragment) parentFragment).createCollaborationCallback();
        } else if (activity instanceof YMailCalendarWebViewActivity) {
            this.collabListener = ((YMailCalendarWebViewActivity) activity).createCollaborationCallback();
        } else if (activity instanceof YMailPrefTopActivity) {
            this.collabListener = ((YMailPrefTopActivity) activity).createCollaborationCallback();
        }
        patternId = getStringArgument("ymail:args:pattern_id", "");
        fromAddress = getStringArgument("ymail:args:from_mail_address", "");
        isRepop = getBooleanArgument("ymail:args:is_repop", false);
        super.applyDialogStyling(dialog);
    }

    @Override
    protected void setupWebView(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        webView = dialog.findViewById(R.id.alert_webview);
        if (webView == null) {
            return;
        }

        // Without a String URL argument nothing is loaded and the WebView keeps its default
        // settings and client.
        Object urlObj = getArg("ymail:args:webview_url");
        if (urlObj instanceof String) {
            pageUrl = (String) urlObj;

            // The client is attached before loadUrl so that the first page's start, finish and
            // error callbacks reach this fragment.
            webView.setWebViewClient(createWebViewClient());
            configureWebSettings();
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * WebView設定
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebSettings() {
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSaveFormData(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 0 leaves the initial scale to the WebView, which together with overview mode fits the
        // page to the dialog width.
        webView.setInitialScale(0);
        WebUtils.enableSoftwareLayer(webView);
    }

    /**
     * Always returns true, so the WebView never follows a link itself. http links go to the
     * listener, "yjmailcollab" links are read as results, and anything else is dropped.
     */
    public boolean onUrlOverride(String url) {
        handlePossibleLink(url);
        return true;
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                onPageLoadingResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoadDone(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageLoadStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                onLoadError(view, ERROR_FAILED_SSL_HANDSHAKE, null, error.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrl(view, url);
            }
        };
    }

    public void onPageLoadingResource(WebView view, String url) {
    }

    /**
     * onPageFinished still fires after an error. loadFailed keeps the WebView hidden so the retry
     * layout stays in front.
     */
    public void onPageLoadDone(WebView view, String url) {
        setProgressVisible(false);
        if (!loadFailed) {
            ViewUtils.setVisible(webView, true);
        }
    }

    public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
        setProgressVisible(true);
    }

    public void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        setProgressVisible(false);
        showErrorState(true);
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return onUrlOverride(url);
    }

    protected void setProgressVisible(boolean visible) {
        Dialog dialog = getDialog();
        if (dialog != null)
            ViewUtils.setVisible(dialog.findViewById(R.id.alert_dialog_progress), visible);
    }

    /**
     * loadFailed is cleared before reloading so that the next onPageFinished can show the WebView
     * again.
     */
    private void onRetryClicked(View view) {
        loadFailed = false;
        webView.loadUrl(pageUrl);
        showErrorState(false);

        Screen eventScreen = (Screen) getSerializableArgument("ymail:args:screen_name");
        if (eventScreen == null) {
            return;
        }

        Application application = YMailApplication.requireApplication();
        Tracker tracker = Tracker.getInstance(application);
        tracker.sendEventLog(eventScreen, "error_load_collaboration_register_dialog",
                "retry", null, null, true);
    }

    /**
     * Does nothing when the dialog has no retry layout, and loadFailed is then never set. Clearing
     * the error only hides the error views; the WebView reappears in onPageLoadDone.
     */
    private void showErrorState(boolean error) {
        if (errorView == null) {
            return;
        }

        this.loadFailed = error;
        if (error) {
            updateErrorText();
        }
        ViewUtils.setVisible(errorView, error);
        if (error) {
            ViewUtils.setVisibility(webView, View.GONE);
        }
        ViewUtils.setVisible(errorHintView, error);

        if (error) {
            logErrorShown();
        }
    }

    /**
     * リンククリック時に呼ばれる
     */
    private void handlePossibleLink(String url) {
        // A listener is required for any link. Non-hierarchical URIs, such as "mailto:" forms, are
        // dropped before the scheme checks.
        if (collabListener == null || TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);

        if (!AppUtils.isHierarchicalUri(uri)) return;

        if (WebUtils.isHttpUrl(url)) { // リンク先を開く
            collabListener.onOpenLink(url);
            logOpenLink();
        } else if (url.startsWith("yjmailcollab")) {
            String collabId = parseCollabId(url);
            if (TextUtils.isEmpty(collabId)) return;

            handleCollabResult(CollabResult.fromValue(collabId));
        }
    }

    /**
     * クリックされたボタンの判断
     *
     * @param result ユーザーの選択結果
     */
    private void handleCollabResult(CollabResult result) {
        // DISABLED_1 only opens page 2: it is logged once, with no callback and no prefs change.
        // Every other result, CANCEL included, is logged and counted in the prefs. DISABLED_2 and
        // CANCEL log under the page-2 area; the rest log under the register dialog key.
        if (result == null) return;

        String eventName = "collaboration_register_dialog_page2";
        switch (result) {
            case LATER: // 後で
                this.collabListener.onLater();
                eventName = CollaborationDialogs.getRegisterDialogKey(isRepop);
                break;
            case DISABLED_1: // ページ2を表示
                logPageTwoShown();
                pageTwoShown = true;
                return;
            case ENABLED: // コラボ記事をオン
                this.collabListener.onEnabled();
                eventName = CollaborationDialogs.getRegisterDialogKey(isRepop);
                break;
            case DISABLED_2:
                this.collabListener.onDisabled();
                break;
            case DISABLED: // コラボ記事をオフ
                this.collabListener.onDisabled();
                eventName = CollaborationDialogs.getRegisterDialogKey(isRepop);
                break;
            case CANCEL: // ページ1に戻る
                break;
            default:
                return;
        }

        logResult(eventName, result);
        updateRegisterPrefs(result);
    }

    /**
     * @return collabId
     */
    private String parseCollabId(String url) {
        Uri uri = Uri.parse(url);
        if (!AppUtils.isHierarchicalUri(uri)) return null;

        List<String> pathSegmentList = uri.getPathSegments();
        if (pathSegmentList != null && pathSegmentList.size() >= 1)
            return pathSegmentList.get(0);
        return null;
    }

    private void logPageTwoShown() {
        // Logs page 2 at most once per fragment instance. The caller sets pageTwoShown only after
        // this call, so the first showing is still logged.
        if (pageTwoShown) return;

        Screen eventScreen = (Screen) getSerializableArgument("ymail:args:screen_name");
        if (eventScreen == null) {
            return;
        }

        Application application = YMailApplication.requireApplication();
        Tracker tracker = Tracker.getInstance(application);
        tracker.sendEventLog(eventScreen, "collaboration_register_dialog_page2",
                "show", patternId, null, true);
    }

    private void logResult(String areaName, CollabResult result) {
        Screen eventScreen = (Screen) getSerializableArgument("ymail:args:screen_name");
        if (eventScreen == null) {
            return;
        }

        Application application = YMailApplication.requireApplication();
        Tracker tracker = Tracker.getInstance(application);
        tracker.sendEventLog(eventScreen, areaName, result.getAnalyticsName(), patternId, null, true);
    }

    private void logOpenLink() {
        Activity activity = getActivity();
        if (activity == null) return;

        Screen eventScreen = (Screen) getSerializableArgument("ymail:args:screen_name");
        if (eventScreen == null) {
            return;
        }

        // Uses the activity's application rather than requireApplication, and logs nothing once
        // the fragment is detached.
        Application application = activity.getApplication();
        Tracker tracker = Tracker.getInstance(application);
        tracker.sendEventLog(eventScreen, CollaborationDialogs.getRegisterDialogKey(isRepop),
                "open_link", patternId, null, true);
    }

    /**
     * controlに対する設定
     */
    private void bindViews(Dialog dialog) {
        errorView = dialog.findViewById(R.id.alert_dialog_retry_layout);
        errorHintView = dialog.findViewById(R.id.alert_webview_hint_view);

        // The retry button is looked up and wired only when the retry layout exists.
        if (errorView == null) return;

        Button retryButton = dialog.findViewById(R.id.alert_dialog_retry_button);
        retryButton.setOnClickListener(this::onRetryClicked);
    }

    /**
     * エラーテキストのMessageを設定
     */
    private void updateErrorText() {
        if (errorView == null) return;

        TextView titleTextView = errorView.findViewById(R.id.alert_dialog_retry_title);
        TextView messageTextView = errorView.findViewById(R.id.alert_dialog_retry_message);

        if (titleTextView == null || messageTextView == null) {
            return;
        }

        String titleText;
        String messageText;
        final Context context = getContext();
        // Offline and server failures get different texts. logErrorShown uses the same check to
        // choose its status.
        if (!AppUtils.isNetworkAvailable(context)) {
            titleText = getString(R.string.alert_dialog_retry_title);
            messageText = getString(R.string.alert_dialog_retry_offline_message);
        } else {
            titleText = getString(R.string.alert_dialog_retry_sserver_error_title);
            messageText = getString(R.string.alert_dialog_retry_error_message);
        }

        ViewUtils.setTextIfPresent(titleTextView, titleText);
        ViewUtils.setTextIfPresent(messageTextView, messageText);
    }

    /**
     * 2回目以降のダイアログ表示に向けて設定を保存
     *
     * @param result ユーザーの選択結果
     */
    private void updateRegisterPrefs(CollabResult result) {
        // Nothing is saved without an account name. Otherwise it marks the dialog as shown and
        // adds one to the repop count (2 becomes 3). For LATER only, it stores the current time in
        // ms as the skipping date.
        String accountName = getAccountName();
        if (accountName == null) return;

        AppPrefs appPrefs = AccountConfigHolder.instance.resolveAccountStoreForApp(accountName);
        appPrefs.setRepopCollaborationRegisterDialog(true);
        int repopCount = appPrefs.getRegisterDialogRepopCount();
        appPrefs.setRegisterDialogRepopCount(repopCount + 1);
        if (result.equals(CollabResult.LATER)) {
            long now = System.currentTimeMillis();
            appPrefs.setRegisterDialogSkippingDate(now);
        }
    }

    private void logErrorShown() {
        final Screen screen = (Screen) getSerializableArgument("ymail:args:screen_name");
        if (screen == null) {
            return;
        }

        final String status;
        final Context context = requireContext();
        // "offline" is sent only without a network; a server-side failure is logged with a null
        // status.
        if (!AppUtils.isNetworkAvailable(context)) {
            status = "offline";
        } else {
            status = null;
        }

        final Application application = YMailApplication.requireApplication();
        final Tracker tracker = Tracker.getInstance(application);
        tracker.sendEventLog(screen,
                "error_load_collaboration_register_dialog", "show", status, null, false);
    }

    // The hint view is always kept hidden in this dialog.
    @Override
    protected void setHintVisible(Dialog dialog, boolean visible) {
        // Ignores the requested visibility and hides the hint both through the base class and
        // directly.
        super.setHintVisible(dialog, false);
        ViewUtils.setVisible(dialog.findViewById(R.id.alert_webview_hint_view), false);
    }
}
