/*
 * Extracts history fields from the JSON that IntentUtil.parseMdlJson finds in an Intent. It stores
 * the deep-link ID and identifier plus one URL chosen by rules. With history 0, a done value
 * becomes the referer when it names an installed package and the done URL otherwise. Without done,
 * an absolute referer becomes the done URL and a relative one the referer. A non-zero history
 * keeps src as the source URL. A JSONException clears the stored fields.
 */
package app.approach;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.intent.IntentUtil;
import app.intent.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intent の計測情報から履歴を保持するクラス
 */
public class ApproachHistory
{
    private Context context = null;
    private Intent intent = null;

    private String sourceUrl = null;
    private String doneUrl = null;
    private String refererUrl = null;
    private String identifier = null;
    private String deeplinkId = null;

    public ApproachHistory(Context context, Intent intent)
    {
        try {
            JSONObject json = IntentUtil.parseMdlJson(intent);
            if (json == null) return;

            // Missing keys default to 0 or empty strings; getInt throws JSONException when a
            // present history value cannot be read as a number, and the catch below handles it.
            int history = json.has("history") ? json.getInt("history") : 0;
            String src = json.has("src") ? json.getString("src") : "";
            String done = json.has("done") ? json.getString("done") : "";
            String referer = json.has("referer") ? json.getString("referer") : "";
            String identifier = json.has("identifier") ? json.getString("identifier") : "";
            String deeplinkId = json.has("dlid") ? json.getString("dlid") : "";
            this.identifier = identifier;
            this.deeplinkId = deeplinkId;
            this.context = context;
            this.intent = intent;
            if (history == 0) {
                if (!TextUtils.isEmpty(done)) {
                    // Example: a done value of "com.example.app" that is installed gives
                    // refererUrl; the same value not installed gives doneUrl.
                    if (IntentUtil.isPackageInstalled(this.context, done) == true) {
                        this.refererUrl = done;
                    } else {
                        this.doneUrl = done;
                    }
                } else if (!TextUtils.isEmpty(referer)) {
                    // "done"がない場合は"referer"を使う
                    if (UrlUtil.isAbsoluteUri(referer)) {
                        this.doneUrl = referer;
                    } else {
                        this.refererUrl = referer;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(src)) {
                    // history!=0の場合はsrcを保持する
                    this.sourceUrl = src;
                }
            }
        } catch (JSONException e) {
            this.intent = null;
            this.refererUrl = null;
            this.doneUrl = null;
            this.sourceUrl = null;
            this.identifier = null;
            this.deeplinkId = null;
            ApproachLog.logErrorWithException("ApproachHistory", "Error parsing JSON!", e);
        }
    }
}
