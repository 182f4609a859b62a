/*
 * Records the deep-link ID of a deferred install launch in the default shared preferences and
 * reads it back with an original ID and both timestamps. handleIntent parses the launch JSON and
 * keeps the current dlid and a timestamp in seconds in fields. It saves them under ap_dlidi and
 * ap_tsi only for a deferred launch when neither an install ID nor an original ID is stored yet,
 * so the first deferred ID sticks. The getters return empty strings for keys never written; this
 * class writes no original keys.
 */
package app.approach;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.intent.IntentUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproachInstallIdManager
{
    private Context context = null;

    private String deeplinkId = "";
    private String timestamp = "";

    /**
     * Creates a new ApproachInstallIdManager.
     */
    public ApproachInstallIdManager(final Context context)
    {
        this.context = context;
    }

    /**
     * インストール時のディープリンクIDの取得
     */
    public String getInstallDlid()
    {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("ap_dlidi", "");
    }

    /**
     * 保存済みのオリジナルのディープリンクIDの取得
     */
    public String getOriginalDlid()
    {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("ap_dlido", "");
    }

    /**
     * インストール時のディープリンクIDを計測した日時の取得
     */
    public String getInstallTimestamp()
    {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
            .getString("ap_tsi", "");
    }

    /**
     * オリジナルのディープリンクIDを計測した日時の取得
     */
    public String getOriginalTimestamp()
    {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("ap_tso", "");
    }

    /**
     * ディープリンクIDを解析して保存する
     * @param intent 起動時のIntent
     */
    public void handleIntent(final Intent intent)
    {
        try {
            boolean isDeferred = false;
            JSONObject mdlJson = IntentUtil.parseMdlJson(intent);
            if (mdlJson != null) {
                // The value is compared as text, so both the number 1 and the string "1" mark a
                // deferred launch; any other value, or a missing key, does not.
                if (mdlJson.has("is_deferred") && mdlJson.get("is_deferred").toString().equals("1")) {
                    isDeferred = true;
                }
                this.deeplinkId = mdlJson.has("dlid") ? mdlJson.get("dlid").toString() : "";
                // Epoch seconds, for example 1700000000123 ms becomes "1700000000"; the timestamp
                // is empty when there is no dlid.
                this.timestamp = mdlJson.has("dlid") ? String.valueOf(System.currentTimeMillis()/1000) :"";
                // Example: a second deferred launch finds ap_dlidi already set and saves nothing.
                if (getOriginalDlid().length() == 0 &&
                        getInstallDlid().length() == 0 &&
                        isDeferred == true)
                {
                    saveInstallDeeplink(this.deeplinkId, this.timestamp);
                }
            }
        } catch(JSONException e) {
            ApproachLog.logDebug("ApproachInstallDeeplinkIdManager", "JSON error.");
        }
    }

    /**
     * ディープリンクIDの保存
     */
    public void saveInstallDeeplink(final String deeplinkId, final String timestamp)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ap_dlidi", deeplinkId);
        editor.putString("ap_tsi", timestamp);
        editor.apply();
    }
}
