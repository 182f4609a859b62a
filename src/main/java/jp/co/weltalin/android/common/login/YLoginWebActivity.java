/*
 * Login screen that reports its outcome to the caller. It starts as RESULT_CANCELED and switches
 * to RESULT_OK, then finishes, when login succeeds. When the close URL begins loading during a
 * pending login, it stops the page and hands the login to the session.
 */
package jp.co.weltalin.android.common.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.weltalin.android.common.R;

/**
 * ブラウザにてYahoo!ログインAPIを呼び出すActivity
 *
 */
public class YLoginWebActivity extends YLoginBrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ログイン確認向けのメッセージを受け取る
        String infoText = getIntent().getExtras().getString("INFO");
        // INFO is optional; when it is present, the hidden info view is shown with that text.
        if (infoText != null) {
            TextView info = (TextView) this.findViewById(R.id.ybrowserInfoTextView);
            info.setVisibility(TextView.VISIBLE);
            info.setText(infoText);
        }

        // 戻り値としてのIntent生成
        setResult(RESULT_CANCELED, createResultIntent());
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();

        // 戻り値としてのIntent生成
        setResult(RESULT_OK, createResultIntent());
        finish();
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the exact close URL with a pending login triggers this. Cookies are flushed unless
        // the Y cookie carries np=1, then loading stops and the session is updated.
        if ("http://www.weltalin.co.jp/?android=close".equals(url) && loginSession.isLoginPending()) {
            // np=1が含まれていない場合のみCookieを同期する
            if (!YCookieUtil.hasNpFlag()) {
                CookieSyncManager.getInstance().sync();
            }
            view.stopLoading();

            loginSession.updateLogin("", "", false);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    private Intent createResultIntent() {
        Intent intent = new Intent();
        // YLogoutDialogWebActivity.onActivityResult looks for this request code and re-sends it
        // with the change flag set to true.
        intent.putExtra("extra_key_request_code", 1059);
        intent.putExtra("extra_key_is_change_yid", false);
        return intent;
    }

}
