package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import auth.storage.DataStorage;
import jp.co.weltalin.cybevio.core.oauth2.AccessToken;

/**
 * What the log payload and the send request say about the device, the app and its login.
 */
final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * OS, device model, app version and, unless the user opted out of ad tracking, the advertising
     * id for the payload; null when it cannot be built.
     */
    static JSONObject getDeviceInfo(Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("app_id", context.getPackageName());
            info.put("app_version", appVersion(context));
            AdvertisingIdHelper.AdvertisingInfo advertising = YasManager.getInstance().getAdvertisingInfo();
            if (advertising != null && !advertising.isLimitAdTrackingEnabled() && advertising.getId() != null) {
                info.put("ad_id", advertising.getId());
            }
            return info;
        } catch (JSONException e) {
            YasLog.error("端末情報を生成できませんでした。");
            return null;
        }
    }

    /** The platform's HTTP user agent. */
    static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /** The app's id and version, so the stream can tell apps and releases apart. */
    static Map<String, String> getExtraHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", context.getPackageName());
        headers.put("X-App-Version", appVersion(context));
        return headers;
    }

    /** The access token of the current login, or null when no one is logged in. */
    static String getAccessToken(Context context) {
        AccessToken token = DataStorage.getInstance().getAccessToken(context);
        return token == null ? null : token.getToken();
    }

    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
