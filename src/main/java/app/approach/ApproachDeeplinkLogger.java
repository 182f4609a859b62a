/*
 * Turns a launch Intent into a deep-link tracking event and passes it to the inherited
 * sendDeeplinkEvent. logApproachEvent picks the path. When IntentUtil.hasHistory2 is true, only
 * the dlid is sent in a DeeplinkPayload. Otherwise an ApproachEvent also carries the deep-link
 * token flag, the is_deferred value, and the install and original IDs and timestamps read from the
 * install-ID manager. Both paths return without sending when parseMdlJson finds no data.
 */
package app.approach;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentUtil;

import org.json.JSONObject;

import java.util.HashMap;

import events.ApproachEvent;
import events.DeeplinkPayload;

/**
 * ディープリンクの計測
 */
public class ApproachDeeplinkLogger extends CustomLogBridge {

    /**
     * コンストラクタ
     */
    public ApproachDeeplinkLogger(final Context context) {
        super(context);
    }

    /**
     * ディープリンクIDのみでの計測
     * @param intent 起動時のIntent
     */
    public void logDeeplink(final Intent intent) {
        final JSONObject mdlJson = IntentUtil.parseMdlJson(intent);
        if (mdlJson == null) {
            return;
        }
        // optString yields an empty string when dlid is absent, so the event still goes out, with
        // an empty ID.
        final String deeplinkId = mdlJson.optString("dlid");
        final DeeplinkPayload deeplink = new DeeplinkPayload(deeplinkId);
        final HashMap<String, String> params = deeplink.getParams();
        sendDeeplinkEvent(params);
    }

    public void logApproachEvent(final Intent intent, final ApproachInstallIdManager installIdManager) {
        if (intent == null) {
            return;
        }
        if (IntentUtil.hasHistory2(intent)) {
            logDeeplink(intent);
        } else {
            logDeeplinkWithMeta(intent, installIdManager);
        }
    }

    /**
     * インストール時の情報を付与した計測
     * @param intent 起動時のIntent
     */
    public void logDeeplinkWithMeta(final Intent intent, final ApproachInstallIdManager installIdManager) {
        final JSONObject mdlJson = IntentUtil.parseMdlJson(intent);
        if (mdlJson == null) {
            return;
        }
        final String deeplinkId = mdlJson.optString("dlid");
        final boolean hasDeepLinkToken = IntentUtil.hasDeepLinkToken(intent);
        final String deferredFlg = mdlJson.optString("is_deferred");
        // These values come from shared preferences through the manager and are empty strings when
        // nothing was saved; installIdManager must not be null on this path.
        final String installDeeplinkId = installIdManager.getInstallDlid();
        final String installTimestamp = installIdManager.getInstallTimestamp();
        final String originalDeeplinkId = installIdManager.getOriginalDlid();
        final String originalTimestamp = installIdManager.getOriginalTimestamp();

        final ApproachEvent deeplink = new ApproachEvent(deeplinkId, hasDeepLinkToken, deferredFlg, installDeeplinkId, installTimestamp, originalDeeplinkId, originalTimestamp);
        final HashMap<String, String> params = deeplink.getParams();
        sendDeeplinkEvent(params);
    }
}
