/*
 * Reaches one private SharedPreferences file by a fixed name and can erase every entry in it; a
 * null context gives false or null instead.
 */
package app.pelnovio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 動画設定情報Util
 *
 */
public final class PelnoVio
{
	/**
	 * Shraed Preferencesパラメータ
	 */
	// Shraed Preferences名
	public static final String PREFERENCE_NAME = "video_adsdk";

	/**
	 * 動画設定情報を全て削除する
	 */
	public static boolean clearPreferences(Context context)
	{
		if (context == null)
			return false;
		// apply() writes in the background, so true means the clear was queued.
		PelnoVio.getPreferences(context).edit().clear().apply();
		return true;
	}

	/**
	 * リソースパラメータを持つSharedPreferences返す
	 */
	public static SharedPreferences getPreferences(Context context)
	{
		if (context == null)
			return null;
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
}
