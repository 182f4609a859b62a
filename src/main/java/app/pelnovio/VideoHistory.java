/*
 * Keeps two private SharedPreferences files: one holds history entries keyed by id, and one maps a
 * key to a set of those ids. Removing a key reads its id set from the mapping file, deletes each
 * of those ids from the history file, then deletes the key itself. A null context or empty key
 * makes every step do nothing.
 */
package app.pelnovio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 以前再生した動画の情報を管理するクラス
 */
public final class VideoHistory
{
	// 再生履歴用にユーザが設定した広告Id
	private static final String PREFS_NAME_HISTORY       = "jp.co.weltalin.android.ads.sharedlib.video.history";
	// 再生履歴用にユーザが設定した広告Idのマッピング管理用
	private static final String PREFS_NAME_MANAGEMENT_ID = "jp.co.weltalin.android.ads.sharedlib.video.management_id";

	// 再生履歴
	private static final int VIDEO_ID = 1;
	// 広告Idのマッピング
	private static final int MANAGEMENT_ID = 2;


	/**
	 * SharedPreferencesを読み込み
	 */
	private static SharedPreferences loadPreferences(Context context, int id)
	{
		SharedPreferences pref = null;

		if (context == null)
			return null;

		// Any id other than the two constants leaves pref null, which the callers below treat as
		// nothing to do.
		if (id == VIDEO_ID)
		{
			pref = context.getSharedPreferences(PREFS_NAME_HISTORY, Context.MODE_PRIVATE);
		}
		else if (id == MANAGEMENT_ID)
		{
			pref = context.getSharedPreferences(PREFS_NAME_MANAGEMENT_ID, Context.MODE_PRIVATE);
		}

		return pref;
	}

	/*
	 * 指定したキーについて保持しているSetを取得し、Set<String>で保持する
	 */
	private static Set<String> getIdSet(SharedPreferences pref, String key)
	{
		Set<String> idSet = new HashSet<String>();
		Set<String> refIdSet = new HashSet<String>();
		if (pref != null && !TextUtils.isEmpty(key))
		{
			// コピーした方が安全
			// コピーしないと、取得したSetを変更した時にsharedPreferencesも壊れる可能性がある
			refIdSet = pref.getStringSet(key, new HashSet<String>());
			// The set returned by getStringSet must not be modified, so a copy is returned; a null
			// pref or empty key gives an empty set.
			idSet = new HashSet<String>(refIdSet);
		}
		return idSet;
	}

	/*
	 * 指定したキーから広告Id配列とそのマッピングを削除
	 */
	public static void removeManagementId(Context context, String key)
	{
		SharedPreferences   managementIdspref = loadPreferences(context, MANAGEMENT_ID);
		SharedPreferences   historyspref = loadPreferences(context, VIDEO_ID);

		for (String id : getIdSet(managementIdspref, key) ) {
			// 履歴情報を削除
			removeKey(historyspref, id);
		}

		// The mapping is removed last because its set is what names the history entries to delete.
		removeKey(managementIdspref, key);
	}

	/**
	 * 指定したキーの値をSharedPreferencesから削除する
	 */
	private static void removeKey(SharedPreferences pref, String key)
	{
		if (pref != null && !TextUtils.isEmpty(key)) {
			pref.edit().remove(key).apply();
		}
	}
}
