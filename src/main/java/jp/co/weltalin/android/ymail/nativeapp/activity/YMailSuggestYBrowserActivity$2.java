/*
 * Click handler that asks the system to open a store listing for a browser app and then sends a
 * download beacon, with parameters built from the held context.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import common.BeaconParams;
import common.BeaconSender;

final class YMailSuggestYBrowserActivity$2 implements View.OnClickListener {
    final YMailSuggestYBrowserActivity activity;
    final Context appContext;

    YMailSuggestYBrowserActivity$2(YMailSuggestYBrowserActivity activity, Context context) {
        this.activity = activity;
        this.appContext = context;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.browser&referrer=mailapp"));
        // If no installed app handles the market URI, the exception is ignored and nothing visible
        // happens, but the beacon below is still sent.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
        BeaconSender.send("https://log.example/mail/android_app/browser/suggest_pref_renew/dl", BeaconParams.from(appContext));
    }
}
