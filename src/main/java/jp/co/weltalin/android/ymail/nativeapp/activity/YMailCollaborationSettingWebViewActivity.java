/*
 * Shows collaboration-setting guide pages in a WebView. As each page starts loading, the progress
 * indicator is hidden and the action bar title is set from the URL, when the URL is one of three
 * fixed pages. Back navigation steps through the WebView history before leaving the screen. When
 * the inherited switch-account message is a URL that CollaborationViewHelper lists, the account's
 * register-dialog skipping date is reset to 0.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.text.TextUtils;
import android.webkit.WebView;

import app.calendar.CollaborationViewHelper;

import jp.co.weltalin.android.ymail.R;

/**
 * 連携設定の説明を表示するWebView画面
 */
public class YMailCollaborationSettingWebViewActivity extends YMailWebViewActivity  {

    private void updateTitle(String url) {
        // 表記の更新
        String newTitle = "";
        // Any other URL leaves newTitle empty, so the current title is kept.
        if (TextUtils.equals("https://mail.example/info/guidelines/about#optio", url)) {
            newTitle = getString(R.string.setting_auto_register_title);
        } else if (TextUtils.equals("https://mail.example/info/options/calendar/", url)) {
            newTitle = getString(R.string.setting_display_cal_info);
        } else if (TextUtils.equals("https://mail.example/info/options/autoorganize/", url)) {
            newTitle = getString(R.string.setting_auto_organize);
        }

        // タイトルが空であれば更新しない。タイトルが同じであっても更新しない
        final CharSequence currentTitle = actionBar.getTitle();
        // Skips the update when the title would be unchanged.
        if (!TextUtils.isEmpty(newTitle) && !newTitle.equals(currentTitle)) {
            setTitleText(newTitle);
        }
    }

    @Override
    protected String getSwitchAccountMessage() {
        String url = super.getSwitchAccountMessage();

        if (CollaborationViewHelper.isListedUrl(url)) {
            // Resetting the skipping date to 0 clears it for the current account's settings.
            getAccountSettings(getCurrentAccountOrDummy().getAccountName()).setRegisterDialogSkippingDate(0L);
        }

        return url;
    }

    @Override
    public void navigateBack() {
        // WebView内で戻れる場合はWebViewの履歴を戻る
        if (webView == null
                || !webView.canGoBack()) {
            // With no WebView or no history left, navigation falls back to the parent's back
            // handling.
            super.navigateBack();
        } else {
            webView.goBack();
            // Logs the in-page back step.
            sendBackHomeLog();
        }
    }

    /*
     * タイトル設定
     */
    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    ////////////////////////////////////////////////////////////////
    // WebViewClient
    ////////////////////////////////////////////////////////////////

    @Override
    public void onPageFinishedExtended(WebView view, String url) {
    }

    @Override
    public void onPageStartedExtended(WebView view, String url) {
        // プログレスの表示制御
        setProgressVisible(false);
        // 表示URLチェック
        updateTitle(url);
    }

}
