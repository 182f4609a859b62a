/*
 * Click handler that sends a cancel beacon, with parameters built from the held context, and then
 * finishes the held activity. The beacon is sent first, so it goes out as the screen closes.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.view.View;

import common.BeaconParams;
import common.BeaconSender;

final class YMailSuggestYBrowserActivity$1 implements View.OnClickListener {
    final YMailSuggestYBrowserActivity activity;
    final Context appContext;

    YMailSuggestYBrowserActivity$1(YMailSuggestYBrowserActivity activity, Context context) {
        this.activity = activity;
        this.appContext = context;
    }

    @Override
    public final void onClick(View view) {
        BeaconSender.send("https://log.example/mail/android_app/browser/suggest_pref_renew/cancel", BeaconParams.from(appContext));
        activity.finish();
    }
}
