/*
 * Builds analytics hits as JSON and hands them to the shared LogManager. Each send method (screen
 * view, event, timing, and the package-level startup timing) fills a JSONObject with a hit type
 * under "ht" and its own fields. When HitParams are given, it also adds their custom and campaign
 * values, then passes the object to sendLog. sendLog copies the object, adds the session number,
 * send time, ids from AnalyticsIdStore and the log id, and forwards the text under the "ya" kind.
 * Failures while building or sending the JSON are caught as Throwable and reported through YaLog
 * rather than thrown.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.yas.core.LogManager;

/**
 * YASプラグインのログ送信用クラス
 */
public class LogSender {
	/**
	 * Contextの参照
	 */
	private WeakReference<Context> contextRef = null;

	/**
	 * ログ送信インスタンス
	 */
	private LogManager tracker = null;

	/**
	 * セッション番号
	 */
	private String sessionNumber = null;

	/**
	 * YASの Tracking ID
	 */
	private String trackingId;

	/**
	 * YASの Log ID
	 */
	private String logId;

	/**
	 * Builds a sender without tracking or log id, so both stay null in this instance. The Context
	 * is held through a WeakReference, so this object does not keep it alive.
	 */
	LogSender(Context context) {
		if (context != null) {
			contextRef = new WeakReference<Context>(context);
		}
		this.tracker = LogManager.getInstance();
	}

	/**
	 * Contextを取得します。
	 * contextRefがnullだった場合は、戻り値がnullになります。
	 * @return コンテキスト
	 */
	private Context getContext() {
		// Null when no Context was given; get() below can also return null once the Context has
		// been collected, and either null is passed on to AnalyticsIdStore.getIds.
		if (contextRef == null) {
			return null;
		}
		return contextRef.get();
	}

	/**
	 * Values written under the "ht" key to tell the hit kinds apart.
	 */
	private enum HitType {
		SCREEN_VIEW("screenview"),
		EVENT("event"),
		TIMING("timing");

		private String value;

		public String getValue() {
			return value;
		}

		private HitType(String value) {
			this.value = value;
		}
	}

	/**
	 * ヒットのログを送信します。
	 * @param json JSONObject型のヒットデータ
	 */
	private void sendLog(JSONObject json) {
		String errorMessage = "予期せぬエラーでログの送信に失敗しました。";
		Throwable error;
		try {
			// Parsing the caller's JSON text gives a separate object, so nothing added below
			// changes the object the send method built; with org.json, putting a null value drops
			// the key, so with no session number set the log carries no "sn".
			JSONObject jsonLog = new JSONObject(json.toString());

			// セッション番号をセット
			jsonLog.put("sn", sessionNumber);

			// NULL値を削除
			Iterator<String> keys = jsonLog.keys();
			String key;
			while(keys.hasNext()){
				key = keys.next();
				if (jsonLog.get(key) == null) {
					jsonLog.remove(key);
				}
			}

			// 送信時刻
			jsonLog.put("cht", System.currentTimeMillis());

			// cookie の情報を取得.
			Map<String, String> cookieMap = AnalyticsIdStore.getIds(getContext());
			// Ids from the store are copied in; entries with a null value are skipped, and an id
			// whose key matches a field set above replaces that field.
			Iterator entries = cookieMap.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				if (entry.getValue() != null) {
					jsonLog.put((String)entry.getKey(), entry.getValue());
				}
			}
			// Set after the id map, so no "lid" coming from the map survives; this sender's log id
			// wins.
			jsonLog.put("lid", logId);

			// ログマネージャに渡す。
			tracker.sendLog(
					trackingId,
					"ya",
					logId,
					jsonLog.toString());
			// Returning here skips the error logging below, which runs only after a catch.
			return;
		} catch (JSONException e) {
			error = e;
			// JSON errors get their own message; any other Throwable keeps the default message set
			// at the top.
			errorMessage = "登録するログが正しいJSON形式ではありません。";
		} catch (Throwable e) {
			error = e;
		}
		YaLog.logError(errorMessage);
		YaLog.logThrowable(error);
	}

	/**
	 * 起動速度ログを送信します。
	 */
	void sendStartupTiming(boolean isFirstBoot, long appLaunchStart, long appLaunchEnd) {
		try {
			JSONObject json = new JSONObject();

			json.put("ht", HitType.TIMING.getValue());
			json.put("ifal", isFirstBoot);
			json.put("als", appLaunchStart);
			json.put("ale", appLaunchEnd);
			// Startup timing is always flagged as automatic, and the first-boot flag and start and
			// end times go out as given.
			json.put("ini", true);

			sendLog(json);
		} catch (Throwable e) {
			YaLog.logError("予期せぬエラーで起動速度ログの送信に失敗しました。");
			YaLog.logThrowable(e);
		}
	}

	/**
	 * イベントヒットを送信します。
	 * 各params はオプションです。渡さなければログが送信されないわけではありません。
	 * 必要に応じて渡して構いません。
	 *
	 * @param eventCategory 操作の対象
	 * @param eventAction 対象に行った操作
	 * @param eventName イベント名
	 * @param eventValue イベントの内容
	 * @param params ユーザが拡張したインスタンス変数
	 * @param isAutoLogging YASが自動でログ送信を行う場合の初回フラグ. ユーザによる明示的なログ送信の場合は絶対にtrueにしないこと.
	 */
	public void sendEvent(String eventCategory, String eventAction, String eventName, Integer eventValue, HitParams params, boolean isAutoLogging) {
		// item が使われているか確認して使われていたら通知する
		// item が使われている場合は、集計に固定値を使うのでその旨伝える
		if (ConfigParser.isItemAction(eventAction) && eventCategory != null && eventCategory.length() > 0) {
			// Only a warning: the category is still sent unchanged.
			YaLog.logWarning("イベントアクションにアイテム分析用の文字列を設定している場合、イベントカテゴリは集計時に固定の値に上書きされます。");
		}

		try {
			JSONObject json = new JSONObject();

			json.put("ht", HitType.EVENT.getValue());
			// Null arguments drop their keys under org.json, so unset fields are simply absent
			// from the hit.
			json.put("ec", eventCategory);
			json.put("ea", eventAction);
			json.put("en", eventName);
			json.put("ev", eventValue);
			json.put("ini", isAutoLogging);

			if (params != null) {
				// カスタムパラメーターを設定する
				Iterator i = params.getCustomParams().entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry param = (Map.Entry)i.next();
					// Custom keys come from addCustomParam as "cud" plus the number, so they
					// cannot clash with the fixed keys set here.
					json.put((String)param.getKey(), param.getValue());
				}
				// キャンペーンコードを設定する
				json.put("cps", params.getCps());
				json.put("cpn", params.getCpn());
				json.put("cpm", params.getCpm());
				json.put("cpk", params.getCpk());
				json.put("cpc", params.getCpc());

				// 商品情報を設定する
				if (ConfigParser.isItemAction(eventAction)) {
					ArrayList<Object> items = params.getItems();
					if(items != null && items.size() > 0) {
						// Strips null entries from the very list params holds, so the HitParams
						// changes too; a list [a, null, b] gives "itms" two entries.
						items.removeAll(Collections.singleton(null));
						json.put("itms", new JSONArray(params.getItems()));
					}
					json.put("inm", params.getItemName());
					json.put("iln", params.getItemListName());
					json.put("cn", params.getCampaignName());
					json.put("cv", params.getCampaignVersion());
				} else {
					// 商品選択以外のイベントでは、商品情報をログ送信できない旨警告する
					ArrayList<Object> items = params.getItems();
					if (params.getItemName() != null
							|| params.getItemListName() != null
							|| params.getCampaignName() != null
							|| params.getCampaignVersion() != null
							|| (items != null && items.size() > 0) ) {
						// Item fields are not sent for such events; this warning is the only sign
						// of it.
						YaLog.logWarning("イベントアクションにアイテム分析用の文字列を設定していない場合、アイテム情報のログは送信されません。");
					}
				}
			}

			sendLog(json);
		} catch (Throwable e) {
			YaLog.logError("予期せぬエラーでログの送信に失敗しました。");
			YaLog.logThrowable(e);
		}
	}

	/**
	 * 画面ヒットを送信します。
	 */
	public void sendScreenView() {
		// A user-sent screen view with no custom or campaign values.
		sendScreenViewHit(null, false);
	}

	/**
	 * 画面ヒットを送信します。
	 * 各params はオプションです。渡さなければログが送信されないわけではありません。
	 * 必要に応じて渡して構いません。
	 *
	 * @param params ユーザが拡張したインスタンス変数
	 */
	public void sendScreenViewWithParams(HitParams params) {
		sendScreenViewHit(params, false);
	}

	/**
	 * Auto Loggin 用の画面ヒットを送信します。
	 *
	 * @param params HitParams
	 * @param isAutoLogging YASが自動でログ送信を行うときは、 true を、ユーザによる明示的なログ送信の場合は false を指定
	 */
	public void sendScreenViewHit(HitParams params, boolean isAutoLogging){
		try {
			JSONObject json = new JSONObject();

			json.put("ht", HitType.SCREEN_VIEW.getValue());
			json.put("ini", isAutoLogging);

			if (params != null) {
				// カスタムパラメーターを設定する
				Iterator i = params.getCustomParams().entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry param = (Map.Entry)i.next();
					json.put((String)param.getKey(), param.getValue());
				}
				// キャンペーンコードを設定する
				json.put("cps", params.getCps());
				json.put("cpn", params.getCpn());
				json.put("cpm", params.getCpm());
				json.put("cpk", params.getCpk());
				json.put("cpc", params.getCpc());
			}

			sendLog(json);
		} catch (Throwable e) {
			YaLog.logError("予期せぬエラーでログの送信に失敗しました。");
			YaLog.logThrowable(e);
		}
	}

	/**
	 * タイミングヒットを送信します。
　 *
	 * @param timingCategory タイミングのカテゴリ
	 * @param timingAction タイミングのアクション
	 * @param timingName タイミングの名前
	 * @param timingValue タイミングの値
	 * @param params ユーザが拡張したインスタンス変数
	 * @param isAutoLogging 自動ロギングでの送信の場合はtrueを指定。そうでない場合はfalse
	 */
	public void sendTiming(String timingCategory, String timingAction, String timingName, Integer timingValue, HitParams params, boolean isAutoLogging){
		try {
			JSONObject json = new JSONObject();

			json.put("ht", HitType.TIMING.getValue());
			json.put("tc", timingCategory);
			json.put("ta", timingAction);
			json.put("tn", timingName);
			json.put("tv", timingValue);
			json.put("ini", isAutoLogging);

			if (params != null) {
				// カスタムパラメーターを設定する
				Iterator i = params.getCustomParams().entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry param = (Map.Entry)i.next();
					json.put((String)param.getKey(), param.getValue());
				}
				// キャンペーンコードを設定する
				json.put("cps", params.getCps());
				json.put("cpn", params.getCpn());
				json.put("cpm", params.getCpm());
				json.put("cpk", params.getCpk());
				json.put("cpc", params.getCpc());
			}

			sendLog(json);
		} catch (Throwable e) {
			YaLog.logError("予期せぬエラーでログの送信に失敗しました。");
			YaLog.logThrowable(e);
		}
	}

	/**
	 * 取得したTracking cookieを設定します。
	 */
	public void setTrackingCookie(String cookie) {
		// Delegates to the static AnalyticsIdStore; this object keeps no copy of the cookie.
		AnalyticsIdStore.setTrackingCookie(cookie);
	}

	/**
	 * セッション番号をセットする
	 * @param sessionNumber セッション番号
	 */
	public void setSessionNumber(String sessionNumber) {
		// Read by sendLog for every later hit, so it must be set before the hits it should mark.
		this.sessionNumber = sessionNumber;
	}

	/**
	 * Used when ids are known: trackingId goes to LogManager.sendLog, and logId is sent both as
	 * the "lid" field and as an argument.
	 */
	LogSender(String trackingId, String logId, Context context) {
		this.trackingId = trackingId;
		this.logId = logId;
		if (context != null) {
			contextRef = new WeakReference<Context>(context);
		}
		this.tracker = LogManager.getInstance();
	}
}
