/*
 * Provides a singleton entry point for the login SDK. Static checks decide login state from the
 * stored ID token and the WebView session. The instance keeps configuration set by init (client
 * id, custom URI scheme, scope, flags, event tracker) and offers methods to read tokens, log
 * accounts out, refresh access tokens and build Intents for the login screens. init must run
 * before registerNotificationListener or getLiveData, because the event tracker is created only
 * there. init also migrates storage and, when no encrypted secret key exists, generates a KeyStore
 * key on a background thread. Many methods switch to the application context before touching
 * DataStorage.
 */
package jp.co.weltalin.cybevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject;
import jp.co.weltalin.cybevio.sso.AccountManagementActivity;
import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;
import jp.co.weltalin.cybevio.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.cybevio.sso.LoginIntentBuilder;
import jp.co.weltalin.cybevio.sso.OneTapLoginViewActivity;
import jp.co.weltalin.cybevio.sso.PromotionLoginActivity;
import jp.co.weltalin.cybevio.sso.RegisterNewAccountActivity;
import jp.co.weltalin.cybevio.sso.SelectAccountLoginActivity;
import jp.co.weltalin.cybevio.sso.SwitchAccountActivity;
import jp.co.weltalin.cybevio.sso.ZeroTapLoginActivity;
import jp.co.weltalin.cybevio.sso.deeplink.DeepLinkLoginActivity;
import jp.co.weltalin.cybevio.sso.fido.LocalAuthenticationPromotionOptions;
import jp.co.weltalin.cybevio.sso.LogoutInvisibleActivity;
import jp.co.weltalin.cybevio.sso.logout.ShowLogoutDialogActivity;

import app.androidutil.StatusBarColorKt;
import app.androidutil.UrlChecker;

import analytics.AnalyticsTracker;

import util.IdTokenStore;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;
import util.ScopeUtils;
import jp.co.weltalin.cybevio.core.util.TimeSource;

import auth.storage.DataStorage;
import auth.storage.StringHolder;

import logout.LogoutCallback;
import logout.LogoutHelper;

import account.AccountCleaner;
import jp.co.weltalin.cybevio.core.oauth2.AccessToken;
import token.TokenRequest;
import userinfo.UserInfoRequest;
import keystore.KeyStoreManager;
import util.AccountKeyUtils;
import webview.WebViewSettings;

import auth.idtoken.IdToken;

import app.login.sdk.CustomizeViewInfoHolder;
import app.login.sdk.LoginDataStore;
import app.login.sdk.LoginEventListener;
import app.login.sdk.LoginEventTracker;
import app.login.sdk.TokenExpiryChecker;

import lombok.SneakyThrows;

/**
 * ログイン機能を提供するクラス
 */
public class YJLoginManager {

    /**
     * Log tag for CybeVioLogger, also embedded in the error description of the refresh-token
     * exception.
     */
    private static final String TAG = "YJLoginManager";

    /** プロフィール画像未設定URL */
    private static final String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";
    /**
     * Returned by getVersion and sent with every token refresh request.
     */
    private static final String VERSION                      = "6.12.0";
	public static final int     DEFAULT_FLAG                 = 0;
	/**
	 * Pattern for a '#' followed by exactly eight hex digits, for example "#FF00FF00".
	 */
	private final String        COLOR_CHECK                  = "#[0-9A-Fa-f]{8}";
	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static YJLoginManager instance                       = null;

    /**
     * Static guard that makes init's full setup run once; later calls only replace the client id
     * and scheme.
     */
    private static Boolean        sdkInitialized = false;
    private        String         clientId;
    private        String         customUriScheme;

    private boolean   carrierLogin;

    /**
     * Null until init has run once; listener registration and getLiveData dereference it.
     */
    private LoginEventTracker         notification;
    private CustomizeViewInfo         promotionViewInfo;
    private CustomizeViewInfo         selectYidViewInfo;
    private LocalAuthenticationPromotionOptions 		  localAuthenticationPromotionOptions;
    private boolean                                          notifyLogin;
    private boolean                                          enableChromeZeroTapLogin;
    private String                                        scope;
    /**
     * Public and also exposed through getCurrentYid and setCurrentYid.
     */
    public String                     currentYid;
    public String                     selectedYid;
    private final List<Object>        refreshTokenListenerList = new LinkedList<>();
    private final Object              mLockObj = new Object();
    private boolean                   isRefreshTokenRunning = false;

    /**
	 * コンストラクタ
	 * シングルトンにしたいので、コンストラクタはprivateにしておく
	 */
	private YJLoginManager() {}

	/**
     * ログイン機能に利用するバージョンを取得するメソッド。
     * @return String バージョン
     */
    public static String getVersion(){
        return VERSION;
    }

	/**
	 * ログイン状態であり、かつセッションが有効かをチェックするAPIです。
	 * @param context ({@link Context})
	 * @return boolean
	 */
	public static boolean isFullyLoggedIn(final Context context) {

        // Short-circuits: the WebView session is checked only when a valid ID token is stored.
        Context appContext = context.getApplicationContext();
        boolean loggedIn = isLoggedIn(appContext) && isSessionValid(appContext);
        if (loggedIn) {
            CybeVioLogger.debug(TAG, "Status is Login.");
        } else {
            CybeVioLogger.debug(TAG, "Status is Logout.");
        }
	    return loggedIn;
	}

	/**
	 * 端末に保存された情報からログイン状態かをチェックするAPIです。
	 * @param context ({@link Context})
	 * @return boolean
	 */
    public static boolean isLoggedInLocally(Context context) {
        // Unlike isFullyLoggedIn, this ignores session validity and looks only at the stored ID
        // token.
        boolean loggedInLocally = false;
        if (isLoggedIn(context.getApplicationContext())) {
            CybeVioLogger.debug(TAG, "Status is Login.");
            loggedInLocally = true;
        } else {
            CybeVioLogger.debug(TAG, "Status is Logout.");
        }
        return loggedInLocally;
    }

	/**
	 * YIDのバリデーションを行う。
	 * @param yid ({@link String})
	 * @return boolean
	 */
	public static boolean isValidYid(String yid) {
        return new UrlChecker(yid).isValid();
	}

	/**
	 * セッションが有効かをチェックする。
	 * @param context {@link Context}
	 * @return true:有効 false:無効
	 */
	public static boolean isSessionValid(Context context) {

        return WebViewSettings.isValidSession(context);
	}


    // IDトークンが保存されており、有効期限切れでない場合にログイン状態とする
    public static boolean isLoggedIn(Context context){
        Context appContext = context.getApplicationContext();
        // Logged in means an ID token is stored and TokenExpiryChecker does not report it expired
        // at the current TimeSource time.
        IdToken idToken = DataStorage.getInstance().getLoginIdToken(appContext);
        long issueTime = TimeSource.now();
        if (idToken != null && !TokenExpiryChecker.isIdTokenExpired(appContext, issueTime)) {
            return true;
        }
        return false;
    }

    /**
     * インスタンスを取得する
     */
    public synchronized static YJLoginManager getInstance() {

        // 初回のみ new を行う
        if (instance == null) {
            // Synchronized creation guarantees one instance even when threads call this
            // concurrently.
            instance = new YJLoginManager();
        }

        return instance;
    }

	/**
	 * SDKの初期化を行う
	 * @param context ({@link Context})
	 * @param inClientId ({@link String})
	 * @param inCustomUriScheme ({@link String})
	 */
	public synchronized void init(
	        Context context,
	        String  inClientId,
	        String  inCustomUriScheme) {

        Context appContext = context.getApplicationContext();

        // clientID、カスタムスキームをsetする
        setClientId(inClientId);
        // Client id and scheme are overwritten on every call, including calls after the first,
        // before the guard below.
        setCustomUriScheme(inCustomUriScheme);

        // SDK初期化を二重で行わない
        if (sdkInitialized == true) {
            // Repeat calls stop here, so scope, flags and the tracker set after the first init are
            // not reset.
            return;
        }

        // OpenIDスコープの初期化
		setScope("openid", "profile");

		// 各種フラグの初期化
		setNotifyLogin(true);

		// Defaults applied on first init: carrier login enabled, Chrome zero-tap login disabled,
		// and local-authentication promotion disabled with 0L.
		setCarrierLogin(true);

		setEnableChromeZeroTapLogin(false);

		setLocalAuthenticationPromotionOptions(new LocalAuthenticationPromotionOptions(false, 0L));

        // 通知を行うインスタンスを作成する
        notification = new LoginEventTracker();

        // Marked initialised before key work starts, so the flag stays set even if background key
        // generation fails.
        sdkInitialized = true;

        // 暗号化されたSecretKeyが無い場合だけKeyStoreキーを生成する
        DataStorage dataStorage = DataStorage.getInstance();
        // Storage migration runs on the calling thread before the encrypted-key check below.
        dataStorage.migrate(appContext);
        // Uses the caller's context, not appContext; the thread and its handler keep it
        // referenced until they finish.
        // Key setup runs only when no encrypted secret key exists yet; otherwise no thread is
        // started.
        if (!dataStorage.hasEncryptedSecretKey(context)) {

            // スレッドを生成して処理を行う
            Thread thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            // Timestamps feed only the debug log of how long key generation took.
                            long t1 = SystemClock.elapsedRealtime();

                            KeyStoreManager.generateKey(context);

                            long t2 = SystemClock.elapsedRealtime();

                            CybeVioLogger.debug(TAG, "Generate KeyStore key. Generate time is " + (t2 - t1) + "[ms]");

                            // Runs after generateKey on the same thread, so the secret key is
                            // encrypted only once the KeyStore key step has finished.
                            DataStorage.getInstance().encryptSecretKeyWithKeyStore(context);
                        }
                    });

            // 例外ハンドラ
            thread.setUncaughtExceptionHandler(
                    new java.lang.Thread.UncaughtExceptionHandler() {
                        // Failures on the key thread are reported only as an analytics event with
                        // the label "error:encrypt SecretKey"; init has already returned, so
                        // callers are not told and nothing is retried.
                        public void uncaughtException(Thread thread, Throwable th) {

                            // パラメーター作成
                            String category = "YCSecure";
                            String action = "error";
                            String label = new StringBuilder()
                                    .append(action)
                                    .append(":")
                                    .append("encrypt SecretKey")
                                    .toString();

                            // トラッキング
                            new AnalyticsTracker(context, getClientId())
                                    .trackEvent(category, label);
                        }
                    });

            // スレッドの処理開始
            thread.start();
        }

        return;
	}

    /**
     * ログイン状態をチェックするためのメソッド。
     * @return boolean ログインステータス
     */
    public boolean checkLoginStatus(Context context) {

        // Same answer as isLoggedInLocally; the session is not consulted.
        boolean result = false;
        result = isLoggedInLocally(context);
        return result;
    }

    public boolean isYidStored(Context context, String yid) {
        Context appContext = context.getApplicationContext();
        return AccountCleaner.isYidStored(appContext, yid);
    }


	/**
	 * アクセストークンを取得する
	 * @param context ({@link Context})
	 * @return アクセストークン ({@link String})
	 */
	public String getAccessToken(Context context) {

        Context appContext = context.getApplicationContext();

		AccessToken accessToken = DataStorage.getInstance().getAccessToken(appContext);
        // Null when no access token is stored for the current login.
        String atStr = (accessToken != null)? accessToken.getToken() : null;

		return atStr;
	}

	/**
	 * 指定したYIDのアクセストークンを取得する
	 * @param context ({@link Context})
	 * @param yid ({@link String})
	 * @return アクセストークン ({@link String})
	 */
	public String getAccessTokenForYid(Context context, String yid) {
        Context appContext = context.getApplicationContext();

		// Null when no token is stored for that yid.
		AccessToken accessToken = DataStorage.getInstance().getAccessTokenForYid(appContext, yid);
		String atStr = (accessToken != null)? accessToken.getToken() : null;

		return atStr;
	}

    /**
     * RefreshTokenを取得する。<br>
     * @param context ({@link Context})
     * @return refresToken RefreshToken
     */
    public String getRefreshToken(Context context) {
        Context appContext = context.getApplicationContext();

        // Returns whatever DataStorage.getIdTokenString holds for the application context.
        return DataStorage.getInstance().getIdTokenString(appContext);
    }

	/**
	 * ログイン中のYIDを取得する
	 * @param context ({@link Context})
	 * @return YID ({@link String})
	 */
	public String getSessionId(Context context) {
        Context appContext = context.getApplicationContext();
		String yid = DataStorage.getInstance().getLoginYid(appContext);

		return yid;
	}

	/**
     * 複数アカウントの中からアカウント選択するIntent({@link Intent})を取得する。
	 * Activity#startActivityForResult(Intent, int)を用いて起動してください。
	 * @param context ({@link Context})
     * @return インテント ({@link Intent})
	 */
	@Deprecated
	public Intent createSelectAccountIntentLegacy(Context context) {
        return new Intent(context.getApplicationContext(), SelectAccountLoginActivity.class);
	}

    /**
     * ログアウトを行う。
     * @param context ({@link Context})
     * @param callback ログアウト処理の結果を受け取るコールバッククラス ({@link LogoutCallback})
     */
    public void logout(final Context context, String yid, final LogoutCallback callback) {
        // Public logout never shows the logout dialog.
        logoutYid(context, yid, callback, false);
    }

	/**
	 * 引数の値に従い、ログアウトを行います
	 * @param context ({@link Context})
     * @param yid ({@link String})
	 * @param callback ログアウト処理の結果を受け取るコールバッククラス ({@link LogoutCallback})
	 * @param showLogoutDialog ダイアログを表示してログアウト
	 */
    void logoutYid(
            final Context context,
            final String  yid,
            final LogoutCallback   callback,
            boolean showLogoutDialog) {

        Context appContext = context.getApplicationContext();
        DataStorage dataStorage = DataStorage.getInstance();

        // yid must be non-null. Three cases: the current login account (case-insensitive match) is
        // logged out through LogoutHelper; another stored account is cleared at once; any other
        // yid fails.
        if (yid.equalsIgnoreCase(dataStorage.getLoginYid(appContext))) {

            LogoutCallback logoutCallback = new LogoutCallback() {
                @Override
                public void onSuccess() {

                    // Local data is removed only after LogoutHelper reports success: account data
                    // first, then the stored login key.
                    dataStorage.clearAccountData(appContext, yid);

                    dataStorage.deleteLoginYidAccountKey(appContext, yid);

                    // 最後にログアウトした時刻を保存しておく
                    LoginDataStore sem = new LoginDataStore(context);
                    // Records the logout time in milliseconds since the epoch, as a string.
                    sem.setLastLogoutTime(String.valueOf(System.currentTimeMillis()));

                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            };

            // showLogoutDialog decides whether the user is asked first; the wrapped callback does
            // the cleanup.
            LogoutHelper.showLogoutDialog(appContext, logoutCallback, showLogoutDialog);
        } else if (AccountKeyUtils.contains(dataStorage.getLoginYidList(context), yid)) {

            // A non-current account is removed locally without going through LogoutHelper.
            dataStorage.clearAccountData(appContext, yid);

            dataStorage.deleteLoginYidAccountKey(context, yid);

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            CybeVioLogger.error(TAG, "Target yid is not login yet.");

            if (callback != null) {
                callback.onFailure();
            }
        }
    }

	/**
	 * アクセストークンの有効期限をチェックし、期限切れの場合はaccess_tokenの更新を行う。
	 * @param context ({@link Context})
     * @param yid ({@link String})
     * @return new_access_token ({@link String}) 失敗した場合はnullを返す
	 */
	public synchronized String refreshAccessToken(Context context, String yid){
	    // Non-forced refresh: the stored token is returned as is unless it is judged expired.
	    return refreshAccessTokenInternal(context, yid, false);
	}

	/**
     * リフレッシュトークンを使用して、アクセストークンの有効期限切れチェックと再取得を行う。<br>
     * 有効期限切れの場合、または強制更新が指定された場合は、リフレッシュトークンを使用してアクセストークンを再取得する。
     * @param context ({@link Context})
     * @param yid ({@link String})
     * @param force 有効期限に関わらず強制的に更新するか
     * @return new_access_token ({@link String}) 失敗した場合はnullを返す
     */
    @SneakyThrows
    public synchronized String refreshAccessTokenInternal(
            Context context,
            String  yid,
            boolean force) {

        // Stays null on every early return below.
        String refreshedAccessToken = null;

        // Token endpoint used for the refresh-token grant.
        final String ENDPOINT = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/token";

        Context appContext = context.getApplicationContext();

        CybeVioLogger.debug(TAG, "Refreshing AccessToken and checking token expiration.");

        // 共通クラスを取得
        DataStorage dataStorage = DataStorage.getInstance();

        // yidパラメータがない場合は処理を実行しない
        if (TextUtils.isEmpty(yid)) {
            // Covers both null and "".
            CybeVioLogger.error(TAG, "Failed to refresh AccessToken. Target YID is empty.");
            return refreshedAccessToken;
        }

        // yidがログイン済みかチェック
        List<String> ylList = dataStorage.getLoginYidList(appContext);
        // The match is exact and case-sensitive, unlike logoutYid; "Abc" is not found when "abc"
        // is stored.
        boolean existFlg = false;
        if (ylList != null) {
            for (String storedYid : ylList) {
                if (yid.equals(storedYid)) {
                    existFlg = true;
                    break;
                }
            }
        }
        if (!existFlg) {
            CybeVioLogger.error(TAG, "Failed to refresh AccessToken. Target YID is logout.");
            return refreshedAccessToken;
        }

        // アクセストークンを読み込み
        AccessToken storedAccessToken = dataStorage.getAccessTokenForYid(appContext, yid);
        // No stored token means nothing to refresh, so null is returned without a request.
        if (storedAccessToken == null) {
            return refreshedAccessToken;
        }

        // 有効期限切れの場合は、リフレッシュトークンからアクセストークンの取得を試行
        if (force || TokenExpiryChecker.isAccessTokenExpiredWithLeeway(storedAccessToken)) {

            String yapRefreshToken = storedAccessToken.getRefreshToken();

            // リフレッシュトークンを使用して、アクセストークンの更新を試みる。
            TokenRequest request = new TokenRequest(appContext, ENDPOINT, yapRefreshToken, clientId, getVersion());
            // The request completes within this call, since its results are read straight after;
            // the method is synchronized, so concurrent refreshes and other synchronized calls on
            // the manager wait for it.
            request.execute();

            // リフレッシュ後に参照される現在時間
            long currentTime = request.getIssueTime();

            AccessToken newAccessToken = request.getAccessToken();

            // Expiry of the ID token is checked against the issue time the request reported; when
            // it is expired a RefreshTokenException is thrown, and @SneakyThrows lets it escape
            // without a throws clause.
            if (TokenExpiryChecker.isIdTokenExpired(appContext, currentTime)) {
                String error = "expired_idToke";
                String errorDescription = "IdToken is expired.";
                CybeVioLogger.debug(TAG, "error=" + error + ", error_description=" + errorDescription);

                // The logged pair is replaced with the values carried by the exception, with error
                // code "702".
                error = "expired_idToken";
                errorDescription = "IdToken is expired. [be thrown by " + TAG + "]";
                String uriErrorCode = "702";

                throw new RefreshTokenException(error, errorDescription, uriErrorCode);
            }

            // アクセストークンを保存
            IdTokenStore idTokenStore = new IdTokenStore();
            String idTokenStr = newAccessToken.getIdToken();
            // The saved token keeps the new token string, with its expiration parsed from the ID
            // token returned by the refresh.
            long expiration = idTokenStore.parseExpiration(idTokenStr);
            AccessToken savedAccessToken = new AccessToken(newAccessToken.getToken(), expiration);
            dataStorage.saveAccessToken(appContext, yid, savedAccessToken);

            refreshedAccessToken = newAccessToken.getToken();
        } else {
            // 有効期限以内の場合は保存されているアクセストークンを使用
            refreshedAccessToken = storedAccessToken.getToken();
        }

        return refreshedAccessToken;
    }

	/**
     * Deep linkログイン用のIntentを作成する。
     * @param colorCode カラーコード ({@link String})
	 * @param context ({@link Context})
     * @param dlToken Deep linkで取得するトークン ({@link String})
     * @param snonce ({@link String})
     * @return インテント ({@link Intent})
	 * */
	@Deprecated
	public Intent createDeepLinkLoginIntentWithoutColor(final String colorCode, final Context context, final String dlToken, final String snonce) {
		// colorCode is forwarded unchanged, and isForce is false.
		return createDeepLinkLoginIntent(colorCode , context, dlToken, snonce, false);
	}

	/**
	 * Deep linkログイン用のIntentを作成する。
	 * @param colorCode カラーコード
	 * @param context ({@link Context})
	 * @param dlToken Deep linkで取得するトークン
	 * @param snonce ({@link String})
	 * @param loginControl isForceフラグ
     * @return インテント ({@link Intent})
	 * */
	@Deprecated
	public Intent createDeepLinkLoginIntent(final String colorCode, final Context context, final String dlToken, final String snonce, final boolean loginControl) {
	    Context appContext = context.getApplicationContext();
		Intent intent = new Intent(appContext, DeepLinkLoginActivity.class);
		intent.putExtra("dlToken", dlToken);
		intent.putExtra("snonce",  snonce);
		intent.putExtra("isForce", loginControl);
		// colorCode must be non-null; "" leaves the status bar color unset. Color.parseColor
		// accepts forms such as "#RRGGBB"; anything else is logged and the Intent is returned
		// without a color.
		if(!colorCode.isEmpty()){
			try {
			    int color = Color.parseColor(colorCode);
				StatusBarColorKt.putStatusBarColor(intent, color);

	        } catch(IllegalArgumentException e) {
	        	CybeVioLogger.debug(TAG, "colorNum is illegal: " + colorCode);
			}
		}
		return intent;
	}

	/**
	 * Deep linkログイン画面を起動する。
	 * @param activity ({@link Activity})
	 * @param dlToken Deep linkで取得するトークン
	 * @param snonce ({@link String})
	 * @param requestCode startActivityForResultのリクエストコード
	 * @param loginControl isForceフラグ
	 * */
	@Deprecated
	public void startDeepLinkLoginForResult(final Activity activity,  final String dlToken, final String snonce, int requestCode, final boolean loginControl) {
		// An empty color code means no status bar color is added.
		String colorCode = "";
		activity.startActivityForResult(createDeepLinkLoginIntent(colorCode , activity, dlToken, snonce, loginControl), requestCode);
	}

	/**
	 * FragmentからDeep linkログイン画面を起動する。
	 * @param f ({@link Fragment})
	 * @param dlToken Deep linkで取得するトークン
	 * @param snonce ({@link String})
	 * @param requestCode startActivityForResultのリクエストコード
	 * */
	@Deprecated
	public void startDeepLinkLoginFromFragment(final Fragment f,  final String dlToken, final String snonce, int requestCode) {
		String colorCode = "";
		f.startActivityForResult(createDeepLinkLoginIntentWithoutColor(colorCode , f.getActivity(), dlToken, snonce), requestCode);
	}


	/**
	 * ログアウトダイアログを表示するIntentを作成する
	 * @param showLoginAnotherAccount 別アカウントでのログインを有効にするか
	 * @return インテント ({@link Intent})
	 */
	public Intent createLogoutDialogIntent(Context context, boolean showLoginAnotherAccount) {
	    Context appContext = context.getApplicationContext();
		Intent intent = new Intent(appContext, ShowLogoutDialogActivity.class);
		intent.putExtra("enableLoginAnotherAccount", showLoginAnotherAccount);
		return intent;
	}

	/***
	 * ワンタップログイン時のIntentを作成する
     * @return インテント ({@link Intent})
	 * */
	@Deprecated
	public Intent createOneTapLoginIntent(Context context){
		return new Intent(context.getApplicationContext(), OneTapLoginViewActivity.class);
	}

	/**
	 * アクセストークンを使用しユーザー情報APIにアクセスするメソッド。
	 * @param context Context ({@link Context})
	 * @param accessToken アクセストークン ({@link String})
	 * @return UserInfoObject
	 * */
	public UserInfoObject fetchUserInfo(final Context context, String accessToken) {
	    Context appContext = context.getApplicationContext();

		UserInfoRequest request = new UserInfoRequest(appContext, accessToken);
		// Overrides the request's endpoint before it runs.
		request.setEndpoint("https://userinfo.yahooapis.jp/cybevio/v2/attribute");
		UserInfoObject userInfoObject = request.execute();

		return userInfoObject;
	}

	/**
	 * キャリアログインフラグを設定する
	 * @param flag キャリアログインフラグ
	 */
	public void setCarrierLogin(boolean flag) {
		carrierLogin = flag;
	}

	/**
	 * 指定されたYIDを設定する
	 * @param inSelectedYid 指定されたYID
	 */
	public void setSelectedYid(String inSelectedYid) {

		// 指定されたYIDを設定する
		selectedYid = inSelectedYid;
	}

	/**
	 * 通知を行うクラスのインスタンスを引数のリスナーと紐付けする
	 * @param listener 設定するリスナー
	 */
	public void registerNotificationListener(LoginEventListener listener) {
		// Requires init to have run first, since notification is created there.
		notification.setListener(listener);
	}

	/**
	 * アカウント管理画面を起動する。
	 * Activity#startActivityForResult(Intent, int)を用いて起動します。
     * @param activity ({@link Activity})
     * @param op_code リクエストコード ({@link Integer})
	 */
	@Deprecated
	public void startAccountManagementForResult(final Activity activity, final int op_code){
		Intent intent = createAccountManagementIntent(activity);
		activity.startActivityForResult(intent, op_code);
	}

	/**
	 * FIDO認証の設定を行うメソッド。
	 * @param options FIDOの設定のオプション
	 */
	public void setLocalAuthenticationPromotionOptions(LocalAuthenticationPromotionOptions options) {
		localAuthenticationPromotionOptions = options;
	}

	/**
     * アカウント管理画面のIntentを取得する。
	 * Activity#startActivityForResult(Intent, int)を用いて起動してください。
     * @return        インテント ({@link Intent})
     */
	@Deprecated
	public Intent createAccountManagementIntent(android.content.Context context){
	    return AccountManagementActivity.createIntent(context);
	}

    public void setNotifyLogin(final boolean notifyLogin) {
		this.notifyLogin = notifyLogin;
	}

	public void clearAccounts() {

	    DataStorage.getInstance().setMaxAccountKeys();

	    return;
	}


	public void setScope(String... scopes){
        // Stores the scopes joined into one string by ScopeUtils; init sets "openid" and
        // "profile".
        scope = ScopeUtils.joinScopes(scopes);
    }

	public void setSelectYidViewInfo(CustomizeViewInfoHolder customizeViewInfo){
		this.selectYidViewInfo = customizeViewInfo.getViewInfo();
	}

	public CustomizeViewInfo getSelectYidViewInfo(){
		return selectYidViewInfo;
	}

	public void setCurrentYid(String yid){
		this.currentYid = yid;
	}

	public String getCurrentYid(){
		return currentYid;
	}

	/**
	 * 指定したYIDへアカウントを切り替えるIntentを作成する
	 * @param context ({@link Context})
	 * @param yid 切り替え先のYID ({@link String})
	 * @return インテント ({@link Intent})
	 */
	public Intent createSwitchAccountIntent(Context context, String yid) {
		// Throws IllegalArgumentException when yid is not among the stored login yids; this method
		// uses the given context directly.
		if (!AccountKeyUtils.contains(DataStorage.getInstance().getLoginYidList(context), yid)) {
			throw new IllegalArgumentException("target YID is not exist.");
		}
		return SwitchAccountActivity.Companion.createIntent(context, yid);
	}

	@Deprecated
	public Intent createSwitchAccountIntentLegacy(Context context, String yid) {
		return createSwitchAccountIntent(context, yid);
	}

	public LiveData<Map<String, Object>> getLiveData(){
		// Null-dependent on init, like registerNotificationListener.
		return notification.getLiveData();
	}

	/**
	 * 破損しているアカウントをSDK内で削除する
	 * @param context ({@link Context})
	 */
    public synchronized void removeInvalidAccounts(Context context) {

        Context appContext = context.getApplicationContext();
        DataStorage dataStorage = DataStorage.getInstance();

        List<String> yidList = dataStorage.getLoginYidList(appContext);
        // Only candidates returned by the filter are checked again. The whole store is cleaned,
        // and the secure storage flag is set, only when that second check confirms invalid
        // accounts.
        List<String> invalidYidList = AccountCleaner.filterInvalidAccounts(appContext, yidList);
        if (!invalidYidList.isEmpty()) {

            // 破損YIDが存在するか
            boolean hasInvalidAccounts = AccountCleaner.hasInvalidAccounts(appContext, invalidYidList);
            if (hasInvalidAccounts) {

                // 破損YIDを削除
                AccountCleaner.removeInvalidAccounts(appContext);

                dataStorage.setSecureStorageFlag(appContext, true);
            }
        }

        return;
    }

    /**
     * 指定されたアカウント情報を削除する。
     * @param context Context ({@link Context})
     * @param yid ({@link String})
     */
    public void removeAccount(Context context, String yid) {
        Context appContext = context.getApplicationContext();
        // Clears account data only; unlike logoutYid it does not delete the stored login key.
        DataStorage.getInstance().clearAccountData(appContext, yid);
    }

	/**
	 * リフレッシュトークン再発行画面を起動する。
	 * Activity#startActivityForResult(Intent, int)を用いて起動します。
     * @param activity ({@link Activity})
     * @param op_code リクエストコード ({@link Integer})
	 */
	@Deprecated
	public void startIssueRefreshTokenForResult(final Activity activity, final int op_code) {
		Intent intent = createIssueRefreshTokenIntent(activity);
		activity.startActivityForResult(intent, op_code);
	}

	/**
	 * アクセストークンの有効期限チェック。
     * @param  context ({@link Context})
     * @return 期限切れフラグ ({@link Boolean})
	 */
	public boolean isAccessTokenExpired(Context context) {
        Context appContext = context.getApplicationContext();
		boolean isExpired = TokenExpiryChecker.isAccessTokenExpired(appContext);

		return isExpired;
	}

	public void setEnableChromeZeroTapLogin(final boolean enableChromeZeroTapLogin) {
		this.enableChromeZeroTapLogin = enableChromeZeroTapLogin;
	}

	/**
	 * リフレッシュトークン再発行画面のIntentを作成する
	 * @param context ({@link Context})
	 * @return インテント ({@link Intent})
	 */
	@Deprecated
	public Intent createIssueRefreshTokenIntent(Context context) {
	    boolean isAutoReloginSetting = false;
		boolean fromSSOSdk = true;
		// Arguments passed: no value, auto relogin off, marked as coming from the SSO SDK, mode
		// "login", and false for the last flag.
		return IssueRefreshTokenActivity.createIntent(
		        context.getApplicationContext(),
		        null,
		        isAutoReloginSetting,
		        fromSSOSdk,
		        "login",
		        false);
	}

	/**
	 * キャリアログインフラグを取得する
	 * @return キャリアログインフラグ
	 */
	public boolean isCarrierLogin() {
		return carrierLogin;  // 状態を返却する
	}

	/**
	 * Fragmentからゼロタップログイン画面を起動する。
     * @param fragment 　({@link Fragment})
     * @param code       リクエストコード ({@link Integer})
	 * */
	@Deprecated
	public void startZeroTapLoginFromFragment(Fragment fragment, int code) {
		fragment.startActivityForResult(createZeroTapLoginIntent(fragment.getActivity()), code);
	}

	/**
	 * ゼロタップログイン時のIntentを作成する
     * @param context Context ({@link Context})
     * @return        インテント ({@link Intent})
	 * */
	@Deprecated
	public Intent createZeroTapLoginIntent(Context context){
		return new Intent(context.getApplicationContext(), ZeroTapLoginActivity.class);
	}

	public String getClientId(){
		return clientId;
	}

	public String getSelectedYid(){
		return selectedYid;
	}

    public String getCustomUriScheme() {
        return customUriScheme;
    }

	private void setClientId(String clientId){
		this.clientId = clientId;
	}

	private void setCustomUriScheme(String customUrlScheme){
		this.customUriScheme = customUrlScheme;
	}

	public boolean isEnableChromeZeroTapLogin(){
		return enableChromeZeroTapLogin;
	}

	public LocalAuthenticationPromotionOptions getLocalAuthenticationPromotionOptions() {
		return localAuthenticationPromotionOptions;
	}

	/**
	 * ログイン済みのアカウント情報一覧を返します
	 * @return ログイン済みのアカウント情報一覧 ({@link List})
	 */
	public List<StringHolder> getAccountList(Context context) {

        Context appContext = context.getApplicationContext();

        // アカウント一覧を取得
        List<StringHolder> retList = null;

        List<String> ylList = DataStorage.getInstance().getLoginYidList(appContext);
		// A null or empty list yields an empty list, so callers never receive null.
		if (ScopeUtils.isEmpty(ylList)) {
		    retList = new ArrayList<StringHolder>();
		} else {
		    // Presized to the stored list and filled in the same order, one holder per yid.
		    retList = new ArrayList<StringHolder>(ylList.size());

		    for (String yid : ylList) {
                StringHolder holder = new StringHolder();
                holder.setValue(yid);
                retList.add(holder);
            }
        }

        return retList;
	}

	/**
	 * ユーザーのアカウント選択のUIを表示するIntentを作成する
	 * @return インテント ({@link Intent})
	 */
	public Intent createSelectAccountIntent(Context context){
        return new Intent(context.getApplicationContext(), SelectAccountLoginActivity.class);
	}

    /**
     * SSOログインIntentを作成する。
     * @param yid ログイン対象のyid ({@link String})
     * @return インテント ({@link Intent})
     */
    public Intent createSsoIntent(Context context, String yid) {
        LoginIntentBuilder builder = new LoginIntentBuilder(context.getApplicationContext());
        // The builder decides the login Intent for the given yid.
        return builder.createLoginIntent(yid);
    }

    public Intent createLogoutInvisibleIntent(Context context) {
        return new Intent(context.getApplicationContext(), LogoutInvisibleActivity.class);
    }

    public LoginEventTracker getNotification(){
    	return notification;
    }

    public boolean isNotifyLogin() {
    	return notifyLogin;
    }

	/**
	 * すかさずログイン画面のカスタマイズ情報をインテントに設定する
     * @param intent インテント ({@link Intent})
	 */
	private void setPromotionView(Intent intent){
		/* インテントへのカスタマイズデータ引き渡し　*/
		intent.putExtra("customViewInfo", promotionViewInfo);
	}

	/**
	 * すかさずログイン画面のIntentを作成する。
	 * @return インテント ({@link Intent})
	 */
	public Intent createPromotionLoginIntent(Context context){
		return new Intent(context.getApplicationContext(), PromotionLoginActivity.class);
	}

	/**
	 * ステータスバーの色を指定して、すかさずログイン画面のIntentを作成する。
	 * @return インテント ({@link Intent})
	 */
	public Intent createPromotionLoginIntentWithParam(Context context, int colorNum){
		Intent intent = createPromotionLoginIntent(context);
        // colorNum is an ARGB int stored on the Intent for the login screen's status bar.
        StatusBarColorKt.putStatusBarColor(intent, colorNum);

		return intent;
	}


	/**
	 * 新規アカウント登録画面のIntentを作成する
	 * @return インテント ({@link Intent})
	 */
	public Intent createRegisterNewAccountIntent(Context context){
		return new Intent(context.getApplicationContext(), RegisterNewAccountActivity.class);
	}

    public String getScope() {
        return scope;
    }

}
