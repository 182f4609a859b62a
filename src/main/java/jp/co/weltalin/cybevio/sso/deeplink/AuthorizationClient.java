/*
 * Loads the shared client's authorization URI in a hidden WebView placed inside an activity the
 * caller passes in. The constructor keeps a listener, and loadAuthorizationPage hands it, with
 * this object and the application context, to an AuthorizationWebViewClient that receives the page
 * events. Any exception during set-up is reported through the listener's onError. clearListener
 * nulls only this object's own reference.
 */
package jp.co.weltalin.cybevio.sso.deeplink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jp.co.weltalin.cybevio.CybeVioClient;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.sdk.R;

/**
 * <code>AuthorizationClient</code>は、アプリケーションからYahoo! JAPAN IDの認可動作を行うためのクライアントです。
 * 
 * ログイン動作は<code>AuthorizationClient.loadAuthorizationPage</code>にて行います。
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthorizationClient extends FragmentActivity {

	private static final String TAG = AuthorizationClient.class.getSimpleName();
	private Uri authorizationUri;
	private WebView webView;
	private AuthorizationListener listener = null;

	public AuthorizationClient(AuthorizationListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// webView is set only by loadAuthorizationPage, so before that call this does nothing.
		if (this.webView != null) {
			this.webView.resumeTimers();
		}
	}
	
	/**
	 * 
	 * 認可動作を行うWebViewで認可ページを読み込みます。
	 * 
	 * @param activity 認可動作を行う、アプリケーションの画面の<code>Activity</code>
	 */
	public void loadAuthorizationPage(Activity activity) {
        try {
			// The layout goes onto the given activity, not this one, so the WebView must be found
			// through that activity.
			activity.setContentView(R.layout.appsso_webview_authorization);

			AuthorizationWebViewClient webViewClient = new AuthorizationWebViewClient(activity.getApplicationContext(), this, this.listener);

			this.authorizationUri = CybeVioClient.getInstance().generateAuthorizationUri();

			CybeVioLogger.info(TAG, "Authorization uri:" + this.authorizationUri.toString());

			this.webView = (WebView) activity.findViewById(R.id.webview_authorization);

			this.webView.setWebViewClient(webViewClient);
			this.webView.setWebChromeClient(new WebChromeClient());
			this.webView.getSettings().setJavaScriptEnabled(true);
			// The page loads while the WebView stays hidden.
			this.webView.setVisibility(View.GONE);

			this.webView.loadUrl(this.authorizationUri.toString());

			// On API levels 11 to 16 this removes the built-in JavaScript interface with this
			// name, since JavaScript is turned on above.
			if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
				this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any set-up failure, such as a missing view, reaches the listener here.
			this.listener.onError();
		}
	}
	
	/**
	 * 
	 * リスナーをクリアします。
	 * 
	 */
	public void clearListener() {
		this.listener = null;
	}
}
