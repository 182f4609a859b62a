/*
 * Handles the install-referrer broadcast by saving the raw referrer, and an initial theme id when
 * it carries one, in the shared preference store. It then sends an install or update tracking
 * request whose last path segment is the campaign taken from the referrer. The UserDataPrefs
 * singleton and its SharedPrefStore are created on demand before any read or write, so the
 * receiver does not depend on earlier setup. The "key_first_install" flag picks the request path
 * and is set to false on the first pass.
 */
package jp.co.weltalin.android.ymail.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import jp.co.weltalin.android.ymail.YMailApplication;

import internal.Accounts;
import internal.ReferrerUtils;
import internal.Tracker;
import internal.PrefStore;
import internal.SharedPrefStore;
import internal.UserDataPrefs;

public class YMailInstallReferrer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The singleton is created here if absent, because a broadcast can arrive before
            // anything else has made it.
            if (UserDataPrefs.instance == null) {
                UserDataPrefs.instance = new UserDataPrefs();
            }
            UserDataPrefs userDataPrefs = UserDataPrefs.instance;
            if (userDataPrefs.prefs == null) {
                userDataPrefs.prefs = new SharedPrefStore(YMailApplication.getInstance());
            }
            PrefStore prefStore = userDataPrefs.prefs;
            String stringExtra = intent.getStringExtra("referrer");
            String extractCampaign = "";
            if (stringExtra != null) {
                // Prefixing "?" lets the referrer parse as a query string, e.g. "theme_id=5&a=b"
                // becomes "?theme_id=5&a=b" and getQueryParameter("theme_id") returns "5".
                Uri parse = Uri.parse("?".concat(String.valueOf(stringExtra)));
                if (parse.isHierarchical()) {
                    String queryParameter = parse.getQueryParameter("theme_id");
                    // The theme id is stored only when present and the current account has no
                    // theme yet, so an existing choice is kept.
                    if (!TextUtils.isEmpty(queryParameter) && TextUtils.isEmpty(userDataPrefs.userData(Accounts.currentId()).themeId())) {
                        prefStore.putString("key_initial_theme_id", queryParameter);
                    }
                }
                prefStore.putString("key_install_referrer", stringExtra);
                // With no referrer extra, extractCampaign stays "" and the request URL ends in an
                // empty segment.
                extractCampaign = ReferrerUtils.extractCampaign(stringExtra);
            }
            // The first referrer received counts as an install, later ones as updates.
            String format;
            // A null sharedPrefs counts as a first install.
            if (prefStore.sharedPrefs == null ? true : prefStore.sharedPrefs.getBoolean("key_first_install", true)) {
                prefStore.putBoolean("key_first_install", false);
                format = String.format("https://tracking.example/mail/android_app/inst/%s", new Object[]{extractCampaign});
            } else {
                format = String.format("https://tracking.example/mail/android_app/update/%s", new Object[]{extractCampaign});
            }
            Tracker.send(format, ReferrerUtils.buildParams(context));
        }
    }
}
