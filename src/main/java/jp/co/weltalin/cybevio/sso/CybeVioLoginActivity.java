/*
 * Runs a WebView login that needs a login cookie already on the device, then trades the returned
 * authorization code for an ID token in a background loader. onCreate checks the cookie and calls
 * requestAuthorization, which saves state and nonce from the shared client and loads the client's
 * authorization URI. requestIdToken takes a redirect URL, cuts it down to code and state, and
 * starts loader 0. onCreateLoader shows a progress dialog and builds an IdTokenLoader, whose
 * String result reaches handleLoadResult. Success and failure both end in finishActivity, which
 * dismisses the dialog, calls the client's listener with null and finishes.
 */
package jp.co.weltalin.cybevio.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import jp.co.weltalin.cybevio.CybeVioClient;
import jp.co.weltalin.cybevio.core.util.SharedCookieManager;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import jp.co.weltalin.cybevio.data.DataManager;
import jp.co.weltalin.cybevio.sdk.R;

@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public class CybeVioLoginActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {

	static final String TAG = CybeVioLoginActivity.class.getSimpleName();
	
	private Context context;
	private WebView webView;
	private ProgressDialogFragment progressFragment;

	// Package-visible; copied from the client in requestAuthorization and passed both to
	// parseAuthorizationResponse and to the loader.
	String nonce;
	private String state;
	private CybeVioClient authManager;

    // Package-visible and only written here, set to false just before the page load.
    boolean isLoaded;
    
    String grantUrl = 
    		"https://auth.login.weltalin.co.jp/cybevio/v1/grant";
    String alphaGrantUrl = 
    		"https://alpha.auth.login.weltalin.co.jp/cybevio/v1/grant";

	@Override
	public void onLoadFinished(Loader arg0, Object arg1) {
		// The cast is needed because the raw callbacks hand over an Object, and onCreateLoader
		// returns a Loader<String>.
		handleLoadResult(arg0, (String)arg1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.context = this.getApplicationContext();// アプリケーションコンテキスト
			this.authManager = CybeVioClient.getInstance();
			this.authManager.loginType = "webview_cybevio";

			// A missing cookie throws into the catch below, so the activity closes through
			// finishActivity and the listener still gets its null call.
			if (!CookieChecker.hasLoginCookie(this.context)) {
				throw new Exception("not have Y/Tcookie");
			}

			SharedCookieManager.setContext(this.context);
			
			// 認可リクエスト
			this.requestAuthorization();
		}catch (Exception e) { 
			CybeVioLogger.error(TAG, "error=" + e.getMessage());
			e.printStackTrace();
			// finishActivity finds the dialog by tag, so it also works here, before any dialog has
			// been shown.
			this.finishActivity();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (this.webView != null) {
			this.webView.resumeTimers();
		}
	}

	// 認可リクエスト(認可リクエストを行う)
	@SuppressLint("NewApi")
	private void requestAuthorization() throws UnsupportedEncodingException, NoSuchAlgorithmException {
		CybeVioLogger.debug(TAG, "Request authorization");
				
		Toast.makeText(this.context, "Yahoo! JAPAN IDログイン情報の同期中", Toast.LENGTH_LONG).show();
        
        // 認可リクエスト要求
        String[] scopes = {"none"};
		// Scopes are set before state and nonce are read back from the client. Both are saved with
		// the context and kept on this activity for requestIdToken and onCreateLoader.
		this.authManager.setScopes(scopes);
		this.state = this.authManager.state;
		this.nonce = this.authManager.nonce;
		this.authManager.saveStateAndNonce(this.state, this.nonce, this.context);
		
        Uri uri = this.authManager.generateAuthorizationUri();
        this.isLoaded = false;
		// WebViewClientを生成
		LoginWebViewClient webViewClient = new LoginWebViewClient(this);
		
		// The layout is set here rather than in onCreate, so an early failure closes the activity
		// without ever showing the WebView.
		this.setContentView(R.layout.appsso_webview_cybevio_login_view);
		this.webView = (WebView) this.findViewById(R.id.webview_cybevio_login_view);
		this.webView.setWebViewClient(webViewClient);
		// Passing true also removes cached files on disk, not only the in-memory cache.
		this.webView.clearCache(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		
		this.webView.loadUrl(uri.toString());
		
		// On API levels 11 to 16 this removes the built-in JavaScript interface registered under
		// this name, since JavaScript is turned on above.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}
	
	// Parses the filtered redirect with the saved nonce and the stored token type, then packs the
	// code into the loader arguments. Any exception closes the activity.
	final void requestIdToken(String redirectUrl) {
		CybeVioLogger.verbose(TAG, "reqCybeVioLoginAsyncTask");
		try {
			
			DataManager tokenManager = DataManager.getInstance();
			tokenManager.init(this.getApplicationContext());
			String tokenType = tokenManager.getTokenType();
			String refreshToken = tokenManager.getRefreshToken();

			this.authManager.parseAuthorizationResponse(filterRedirectUri(redirectUrl), this.nonce, tokenType);
			String accessToken = this.authManager.getAuthorizationCode();

			Bundle args = new Bundle();
			args.putString("code", accessToken);
			// Both keys are read back by name in onCreateLoader.
			args.putString("nonce", refreshToken);

			LoaderManager manager = this.getSupportLoaderManager();
			// initLoader reuses an existing loader with id 0 and then ignores these new args.
			manager.initLoader(0, args, this);
		}catch (Exception e) {
			CybeVioLogger.error(TAG, "error=" + e.getMessage());
			e.printStackTrace();
			this.finishActivity();
		}
	}


	// リダイレクトURLの生成
	private Uri filterRedirectUri(String url) {
		Uri result = Uri.parse(url);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(result.getScheme());
		builder.authority(result.getAuthority());
		builder.path(result.getPath());
		builder.appendQueryParameter("code", result.getQueryParameter("code"));
		builder.appendQueryParameter("state", result.getQueryParameter("state"));
		result = builder.build();
		return result;
	}
	

	@Override
	public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
		CybeVioLogger.verbose(TAG, "onCreateLoader");

		// 読み込み中のダイアログを表示する
		Bundle args = new Bundle();
		args.putString("Message", "読み込み中...");
		// The tag "progress" is what finishActivity uses to find and dismiss this dialog.
		progressFragment = jp.co.weltalin.cybevio.sso.ProgressDialogFragment.newInstance();
		progressFragment.setArguments(args);
		progressFragment.show(this.getSupportFragmentManager(), "progress");

		
		String accessToken = arg1.getString("code");
		String refreshToken = arg1.getString("nonce");
		// State and nonce come from the fields set in requestAuthorization, not from the bundle.
		return new IdTokenLoader(this, accessToken, refreshToken, this.state, this.nonce);
	}

    public void handleLoadResult(Loader<String> loader, String idToken){
		CybeVioLogger.verbose(TAG, "onLoadFinished");
		
		// Activity終了処理
		// IDトークンが空の場合はエラー
		if (idToken == null || idToken.trim().length() == 0) {
			CybeVioLogger.error(TAG, "Failed to get IdToken.");
		}else{
			CybeVioLogger.info(TAG, "Successed get IdToken.");
			this.runPostLoginTasks();
		}
		this.finishActivity();
	}
    
	@Override
	public void onLoaderReset(Loader loader) {
		
	}

	// Activityを終了する
	private void finishActivity() {

		// Fragmentを破棄
		this.progressFragment = (ProgressDialogFragment)this.getSupportFragmentManager().findFragmentByTag("progress");
		if (this.progressFragment != null) {
			this.progressFragment.dismissAllowingStateLoss();
		}
		
		// The listener gets null after both success and failure.
		if (this.authManager.listener != null) {
			this.authManager.listener.onResult((HashMap) null);
		}

		// Activityを終了
		this.finish();
	}

	
	// The three steps run in order, and an exception skips the rest. The error is only printed,
	// and handleLoadResult still finishes the activity.
	private void runPostLoginTasks() {
		try {
			PostLoginProcessor tokenManager = new PostLoginProcessor(this.getApplicationContext());
			tokenManager.syncTokenExpiration();

			tokenManager.shareCookie();

			tokenManager.finishLogin();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
