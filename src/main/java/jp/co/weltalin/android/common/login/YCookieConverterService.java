/*
 * Sends the device's cookies for an app ID to an HTTPS endpoint, one request at a time, and hands
 * callers one of two binders. onBind returns the helper binder only when the caller passes the
 * permission check and a package context can be made for it; otherwise it returns the plain
 * service binder. App IDs wait in pendingQueue. processQueue, holding queueLock, takes the head
 * and starts the single AuthCookieFetcher only while that fetcher is idle, and the fetcher stays
 * busy until its flag is cleared. Results reach remote listeners through callbacks, and loginCache
 * maps app IDs to token entries that isTokenValid checks.
 */
package jp.co.weltalin.android.common.login;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.HttpTask;
import jp.co.weltalin.android.common.Logger;

/**
 * 認証済みリクエストの認証情報変換処理を行うサービス
 */
public class YCookieConverterService extends Service {

	// ログイン済みの登録アプリID/トークン情報のマッピング
	Map<String, TokenEntry> loginCache = new HashMap<String, TokenEntry>();
	// トークン取得リクエストインスタンス
	AuthCookieFetcher fetcher = new AuthCookieFetcher();
	// トークン取得待ちキュー
	List<CookieItem> pendingQueue = new ArrayList<CookieItem>();
	// リクエストに使用するコンテキスト
	private Context targetContext = null;
	// スレッド間シンクロ用
	final Object queueLock = new Object();
	// 結果コールバック
	final RemoteCallbackList<CookieCallback> callbacks = new RemoteCallbackList<CookieCallback>();
	// サービスIF
	private ICookieService.ICookieServiceStub serviceStub = new CookieServiceImpl(this);
	// ヘルパーIF(※認証済みの場合に返される)
	private ICookieHelper.ICookieHelperStub binder = new CookieHelperImpl(this);
	// ハンドラ
	private final Handler handler = new ServiceHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Stays false unless a check below grants access, so any failure ends with the plain
		// serviceStub being returned.
		boolean isAuthentic = false;

		// パーミッションチェック
		if(isBrowserPackage()) {
			// ybrowserに組み込まれている場合
			PackageManager pm = getPackageManager();
			// Inside the browser package, access is granted only when the named permission is
			// declared with signature protection level; a missing permission throws, is logged,
			// and leaves access denied.
			try {
				PermissionInfo pi = pm.getPermissionInfo("jp.co.weltalin.android.ybrowser.permission.LOGIN",
						PackageManager.GET_PERMISSIONS);
				if (pi.protectionLevel == PermissionInfo.PROTECTION_SIGNATURE) {
					// SIGNATUREの場合のみ許可する
					isAuthentic = true;
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		} else {
			// ybrowser以外では無条件に許可
			isAuthentic = true;
		}

		// サービスIFを返す
		if (isAuthentic) {
			// A missing extras bundle throws here, and createPackageContext throws when the named
			// package cannot be found; either case is logged, and the caller gets serviceStub
			// instead of the helper.
			try {
				// コンテキスト生成
				targetContext = createPackageContext(intent.getExtras().getString("packagename"),
						Context.CONTEXT_RESTRICTED);
				// ヘルパインスタンスを返す
				return binder;
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}
		// サービスインスタンスを返す
		return serviceStub;
	}

	/**
	 * 長整数のパース（デフォルト値付き）
	 * @param str 文字列
	 * @param def デフォルト値となる数値
	 * @return パース結果
	 */
	final long toLongOrDefault(String str, long def) {
		// def doubles as the result and is overwritten only when parsing succeeds: "42" gives 42,
		// while "4x" or null logs the error and returns the caller's default.
		try {
			def = Long.parseLong(str);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return def;
	}

	/**
	 * コールバックロジック
	 * @param appId アプリケーションID
	 * @param referrer リクエストリファラー
	 * @param result 変換結果
	 */
	final synchronized void broadcastResult(String appId, String referrer, String result) {
		// beginBroadcast and finishBroadcast must pair and cannot overlap, which is why this
		// method is synchronized; N is the number of callbacks captured for this broadcast.
		final int N = callbacks.beginBroadcast();
		for (int i = 0 ; i < N ; i++) {
			// A failing listener, such as one in a dead remote process, is skipped silently so the
			// remaining listeners still receive the result.
			try {
				callbacks.getBroadcastItem(i).onResult(appId, referrer, result);
			} catch (Exception e) {
			}
		}
		callbacks.finishBroadcast();
	}

	/**
	 * コールバックへメッセージを送信
	 * @param appId アプリケーションID
	 * @param referrer リクエストリファラー
	 * @param result 変換結果
	 */
	final void sendResultMessage(String appId, String referrer, String result) {
		// Packs the three values under the Subject, Topic and Response keys and posts them, so
		// delivery runs on the handler's thread rather than the calling thread.
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("Subject", appId);
		data.putString("Topic", referrer);
		data.putString("Response", result);
		msg.setData(data);

		handler.sendMessage(msg);
	}

	/**
	 * ログイン状態の検証
	 * @param appId アプリケーションID
	 * @return true:ログイン済み（トークン有効）
	 */
	final boolean isTokenValid(String appId) {
		boolean result = false;
		TokenEntry entry = loginCache.get(appId);
		if(entry != null) {
			String token = entry.token;
			long exp = entry.expiresAt;
			// Valid only with a non-empty token and a current epoch-millisecond time not past
			// expiresAt: with expiresAt 5000, a check at 5000 passes and one at 5001 fails. An app
			// ID with no entry is invalid.
			if(token != null && !"".equals(token) && new Date().getTime() <= exp) {
				// トークン有効
				result = true;
			}
		}
		return result;
	}

	/**
	 * ybrowserのパッケージ判定
	 * @return true...パッケージ名が一致する場合
	 */
	final boolean isBrowserPackage() {
		// Compares the package this service runs in, not the caller's, so the stricter path in
		// onBind applies only inside the browser package.
		return "jp.co.weltalin.android.ybrowser".equals(getPackageName());
	}

	/**
	 * 引数のappIdに対し、認証可能（キューに登録中、または処理中）のアプリかどうかの判定
	 * @param appId アプリケーションID
	 * @return true:認証可能 false:認証不可
	 */
	final boolean isAuthorized(String appId) {
		// Either source counts. A null appId is never authorized, because both helpers return
		// false for null.
		return this.isFetcherAppId(appId) || this.isQueued(appId);
	}

	/**
	 * 指定のappIdが認証処理中のappIdかどうかを判定
	 * @param appId アプリケーションID
	 * @return true : 引数のappIdが認証処理中のappIdである
	 */
	final boolean isFetcherAppId(String appId) {
		return appId != null? appId.equals(fetcher.getAppId()) : false;
	}

	/**
	 * 指定のappIdがキューに登録済みかを判定
	 * @param appId アプリケーションID
	 * @return true : 引数のappIdがキューに登録されている
	 */
	final boolean isQueued(String appId) {
		// The scan holds queueLock so it cannot interleave with processQueue removing the head.
		synchronized(queueLock) {
			// キューに登録されているかチェック
			if(appId != null) {
				int size = pendingQueue.size();
				for(int i=0; i<size; i++) {
					CookieItem item = pendingQueue.get(i);
					if (appId.equals(item.appId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Cookie取得キューの処理
	 */
	final void processQueue() {
		// The check, the dequeue and the start all run under one lock, so two callers cannot both
		// find the fetcher idle and start two requests.
		synchronized(queueLock) {
			if(!pendingQueue.isEmpty() && !fetcher.isFetching()) {
				// キューの先頭要素をパラメータにセットして開始
				CookieItem item = pendingQueue.remove(0);
				// Cookies are read fresh for each request; an empty store gives "" as the Cookie
				// header.
				String cookieStr = YCookieUtil.getCookieString(getApplicationContext());
				// リクエストパラメータセット

				fetcher.setParams(item.appId, item.userAgent, cookieStr);
				fetcher.startFetch();
			}
		}
	}


	/**
	 * アプリケーションIDとユーザーエージェントのセット
	 */
	static class CookieItem {
		public CookieItem(String appId, String userAgent) {
			this.appId = appId;
			this.userAgent = userAgent;
		}
		public String appId;
		public String userAgent;
	}


	/**
	 * 認証済みリクエストの認証情報キャッシュ
	 */
	static class TokenEntry {

		/**
		 * expireDueOn is an epoch-millisecond time, compared against Date.getTime() in
		 * isTokenValid.
		 */
		public TokenEntry(String token, long expireDueOn) {
			this.token = token;
			this.expiresAt = expireDueOn;
		}

		public String token;
		public long expiresAt;
	}

	/**
	 * アプリケーションIDに紐づく、認証済みリクエストのトークンの取得
	 */
	class AuthCookieFetcher {
		private HttpTask request = null;
		/**
		 * fetching and appId are read and changed under this fetcher's monitor. setParams and
		 * startFetch are not synchronized and are called from processQueue while it holds
		 * queueLock.
		 */
		private boolean fetching = false;

		String appId = null;
		private String userAgent = null;
		private String cookie = null;

		public AuthCookieFetcher() {
		}

		public void setParams(String appId, String userAgent, String cookie) {
			this.appId = appId;
			this.userAgent = userAgent;
			this.cookie = cookie;
		}
		
		/**
		 * 取得動作中かを判定
		 * @return true:取得動作中
		 */
		public synchronized boolean isFetching() {

			return fetching;
		}

		/**
		 * 取得動作中フラグのセット(falseの場合は対象アプリIDも解除する)
		 * @param setting
		 *  true:取得動作を開始する
		 *  false:取得動作を終了し、対象アプリIDもクリアする
		 */
		public synchronized void setFetching(boolean setting) {

			fetching = setting;
			if(!setting) {
				appId = null;
			}
		}
		/**
		 * The check and the clear happen in one synchronized step, and the previous state is
		 * returned, so only the first of several concurrent cancels sees true and cancels the
		 * request.
		 */
		private synchronized boolean resetFetching() {
			boolean tmp = fetching;
			if(fetching) {
				// 処理完了(ステータスをリセット)
				fetching = false;
				appId = null;
			}
			return tmp;
		}

		/**
		 * appIdの取得
		 * @return appId アプリケーションID
		 */
		public synchronized String getAppId() {

			return appId;
		}
		
		/**
		 * リクエストのキャンセル
		 */
		public void cancel() {
			// ステータスのリセット
			if(resetFetching()) {
				userAgent = null;
				if(request != null) request.cancel();
			}
		}

		/**
		 * Cookie取得リクエストの開始
		 * @return boolean true...開始成功
		 */
		public boolean startFetch() {
			boolean result = false;
			// Both values must be set by setParams first; appId is appended to the query as given.
			if(appId != null && userAgent != null) {
				// 認証済みリクエストの認証情報を取得するリクエスト生成
				String requestUrl = "https://common.login.weltalin.co.jp/WSLogin/V1/get_auth_cookie"
						+ "?" + "appid" + "=" + appId;

				// The request gets this fetcher and the service's targetContext, which onBind
				// assigns.
				request = new AuthCookieRequest(this, targetContext, requestUrl);
				Map<String,String> headers = new HashMap<String,String>();
				headers.put("Cookie", cookie);
				headers.put("User-Agent", userAgent);
				request.setHeaders(headers);
				// フラグ状態を変更
				setFetching(true);

				// The busy flag is set before execute, so processQueue sees the fetcher as
				// occupied for the whole life of the request.
				request.execute();
				result = true;
			}
			return result;
		}
	}
}
