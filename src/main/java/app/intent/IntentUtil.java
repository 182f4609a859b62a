/*
 * Builds and inspects Android intents. It makes VIEW intents, checks the extras and the URI query
 * for a pair of deep-link tokens, and reads an mdl JSON object from either of those sources.
 * parseMdlJson is the shared reader, and hasMdlData and hasHistory2 both call it, so extras take
 * precedence over the URI in both checks. openWithPackage uses createViewIntent for its first
 * launch and again for its retry without a package, and isPackageInstalled scans the list of
 * installed applications.
 */
package app.intent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import app.approach.ApproachLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画面遷移用 Intent のユーティリティ
 *
 */
public class IntentUtil {

    /**
     * VIEW Action の Intent を生成します。
     * null の URI を指定した場合はエラーになります。
     *
     * @param uri リンク先の URI
     *
     * @return VIEW アクションの Intent
     */
    public static Intent createViewIntent(Uri uri) {
        // Null is rejected up front, so openWithPackage also throws IllegalArgumentException for a
        // null URI, before any launch is tried.
        if (uri == null) {
            throw new IllegalArgumentException("Invalid uri has given!");
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Used both as a bundle extra name and as a URI query parameter name.
     */
    private static final String DL_TOKEN = "dltoken";

    /**
     * dltoken および snonce が含まれているかを判定します。
     *
     * @param intent 判定対象の Intent
     *
     * @return 含まれていれば真を返し、含まれていなければ偽を返します。
     *          dltoken, snonce いずれか一方のみ存在する場合は偽を返します。
     */
    public static boolean hasDeepLinkToken(Intent intent) {
        if (intent != null) {
            // Extra を調べる
            Bundle extra = intent.getExtras();
            if (extra != null) {
                // Both values must come from the same source. A dltoken in the extras with snonce
                // only in the URI query does not count, because each block checks only its own
                // pair.
                Object dltoken = extra.get(DL_TOKEN);
                Object snonce = extra.get("snonce");
                if (dltoken != null && snonce != null) {
                    return true;
                }
            }

            // URI を調べる 
            Uri uri = intent.getData();
            if (uri != null) {
                String dltoken = uri.getQueryParameter(DL_TOKEN);
                String snonce = uri.getQueryParameter("snonce");
                if (dltoken != null && snonce != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final String MDL = "mdl";

    /**
     * {@link Intent} の値から通知されたmdlクエリの含まれるJSONData(MDLパラメータ)を取得します。
     *
     * @param intent {@link Intent}
     *
     * @return MDLパラメータを含むJSONData。取得できなければ null
     */
    public static JSONObject parseMdlJson(Intent intent) {
        if (intent != null) {
            // Stays empty when neither source supplies mdl; the parse below then fails and null is
            // returned.
            String mdl = "";
            Bundle extras = intent.getExtras();
            //mdlクエリがBundleに含まれていたらそれを使う
            if( extras != null && extras.get(MDL) != null ) {
                mdl = extras.get(MDL).toString();
            } else {
                Uri uri = intent.getData();
                String query = uri != null ? uri.getQueryParameter(MDL) : null;
                if (query != null) {
                    mdl = query;
                }
            }
            // For example, mdl={"history":"1"} in the URI query parses to an object, while text
            // that is not a JSON object logs a debug line and gives null.
            try {
                return new JSONObject(mdl);
            } catch (JSONException e) {
                ApproachLog.logDebug("IntentUtil", "json parse failed.");
                return null;
            }
        }
        return null;
    }

    /**
     * MDLパラメータが存在するか Intent を走査して判定します。
     * @param intent {@link Intent}
     *
     * @return MDLが存在すれば真を返し、存在しなければ偽を返す
     */
    public static boolean hasMdlData(Intent intent) {
        try {
            // parseMdlJson already turns parse failures into null; the catch here also turns any
            // runtime exception from reading the intent into false.
            JSONObject mdl = parseMdlJson(intent);
            if (mdl != null) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * mdlにhistoryの値が入っているかをチェックする
     *
     * @param intent {@link Intent}
     *
     * @return historyが存在し0でなければtrue
     */
    public static boolean hasHistory2(Intent intent) {
        JSONObject mdl = parseMdlJson(intent);
        if (mdl != null) {
            //historyがない場合や値が0の場合はfalseを返す
            try {
                // optString returns an empty string for a missing key, so a missing history and an
                // empty one both give false. A number 0 reads as "0" and also gives false, while
                // "1" or "abc" give true.
                if (mdl.optString("history").isEmpty()) {
                    return false;
                }
                if (mdl.optString("history").equals("0")) {
                    return false;
                }
            } catch (Exception e) {
                ApproachLog.logDebug("IntentUtil", "hasHistory() failed.");
            }

            // Also reached when the checks above throw, so an exception counts as having history.
            return true;
        }

        return false;
    }

    /**
     * ユーザーが指定したパッケージ名で{@link Intent#ACTION_VIEW}を実行します。
     * 該当するアクティビティがなければパッケージを指定せずに実行します。
     *
     * @param uri           ブラウザで開くURI
     * @param context       the Context
     * @param packageName   パッケージ名
     */
    public static void openWithPackage(Uri uri, Context context, String packageName) {
        try {
            Intent intent = createViewIntent(uri);
            // An empty package name leaves the intent unrestricted, so any app that handles the
            // URI may open it.
            if (!packageName.equals("")) {
                intent.setPackage(packageName);
            }
            // NEW_TASK lets a Context that is not an Activity start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // The retry builds a fresh intent without setPackage, so the system may pick any
            // handler. An ActivityNotFoundException thrown here propagates to the caller.
            Intent noPackageIntent = createViewIntent(uri);
            noPackageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(noPackageIntent);
        }
    }

    /**
     * パッケージがインストールされているか
     *
     * @param context       the Context
     * @param packageName   パッケージ名
     *
     * @return パッケージがインストールされていればtrue、でなければfalse
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Flag 0 requests no extra metadata. The list is scanned in order, and the first package
        // name equal to the argument returns true.
        List<ApplicationInfo> installedPackages = context.getPackageManager()
                .getInstalledApplications(0);
        for (ApplicationInfo info: installedPackages){
            if (packageName.equals(info.packageName)){
                return true;
            }
        }
        return false;
    }
}
