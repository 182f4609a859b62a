/*
 * Acts as the app's launch gate. onCreate first checks Google Play services on API 19 and below,
 * records the newest version code launched, and warns when the data partition has less than 10MB
 * free before forwarding through startTopActivity. While the storage warning is shown, startup
 * pauses until onDialogButtonClick stores the checkbox choice and continues on the same path.
 * startTopActivity reports the launch and classifies the incoming intent for tracking: deep link,
 * share or view action, or a launch extra. It then starts YMailTopActivity with the original
 * action, data, extras and history flag, and finishes itself. Every method reads preferences from
 * one lazily created UserDataPrefs singleton.
 */
package jp.co.weltalin.android.ymail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Checkable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.smrtbeat.SmartBeat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.activity.YMailTopActivity;

import internal.AlertDialogFragment;
import internal.CheckboxDialogFragment;
import internal.DeepLinkUtils;
import internal.GuidStore;
import internal.HashUtils;
import internal.LaunchReporter;
import internal.PackageUtils;
import internal.PlayServicesDialogListener;
import internal.PlayServicesStatus;
import internal.PreferenceStore;
import internal.RheaTracker;
import internal.TrackerFactory;
import internal.TrackingPage;
import internal.TrackingSession;
import internal.UserDataPrefs;
import internal.YMailAlertDialogFragment;
import internal.YMailPreferences;
import internal.YMailUtils;

public class YMailStartActivity extends FragmentActivity implements AlertDialogFragment.Callbacks {

    /**
     * Returns the YMailPreferences held by the process-wide UserDataPrefs singleton. On first use
     * it creates the singleton and then its preferences from the application instance, so later
     * calls reuse the same object.
     */
    private static YMailPreferences getPrefs() {
        if (UserDataPrefs.instance == null) {
            UserDataPrefs.instance = new UserDataPrefs();
        }
        UserDataPrefs userDataUtils = UserDataPrefs.instance;
        if (userDataUtils.ymailPreferences == null) {
            userDataUtils.ymailPreferences = new YMailPreferences(YMailApplication.getInstance());
        }
        return userDataUtils.ymailPreferences;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from the SmartBeat pause notification is swallowed so it cannot interrupt
        // the lifecycle; onResume does the same for the resume notification.
        try {
            SmartBeat.notifyOnPause(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            SmartBeat.notifyOnResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one passed to the Play services error dialog in onCreate, so
        // returning from that dialog finishes the activity without reaching the top screen. Other
        // request codes are ignored.
        switch (requestCode) {
            // Google Play 開発者サービスのエラーダイアログから戻った場合
            case 1:
                finish();
                break;
        }
    }

    @Override
    public final boolean onDialogButtonClick(final DialogInterface dialog, final AlertDialogFragment<?> fragment, final int which) {
        PreferenceStore prefs = getPrefs();
        boolean isChecked = false;
        if (fragment instanceof CheckboxDialogFragment) {
            Dialog innerDialog = dialog instanceof Dialog ? (Dialog) dialog : null;
            Checkable checkBox = ((CheckboxDialogFragment) fragment).findCheckBox(innerDialog);
            isChecked = checkBox == null ? false : checkBox.isChecked();
        }
        // onCreate reads this flag to suppress the warning on later launches.
        prefs.putBoolean("key_no_attend_capacity_rom_size", isChecked);
        String aid = YMailUtils.getAppId();
        // The tracking session may be null, so each use is guarded: the dialog event and the Top
        // page view are logged and flushed, and then the OK action is logged.
        TrackingSession session = TrackerFactory.create(this, null);
        if (session != null) {
            session.logEvent("capa_dlg", null, 0, "ok", "cncl");
            RheaTracker.trackPage(session, TrackingPage.Top, aid);
        }
        if (session != null) {
            session.flush();
        }
        if (session != null && session != null) {
            session.logAction("capa_dlg", "ok", 0, null);
        }
        // Startup stopped while the dialog was up, so this click is what continues to the top
        // screen.
        startTopActivity();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDisplayed = false;

        // On API 19 and below, a SERVICE_DISABLED status shows the platform error dialog with
        // request code 1 and stops startup here, and onActivityResult then finishes. Other
        // statuses and newer API levels continue.
        PlayServicesStatus.Result status = PlayServicesStatus.check(this);
        PlayServicesDialogListener listener = new PlayServicesDialogListener(this);
        if (Build.VERSION.SDK_INT <= 19) {
            if (status.code == PlayServicesStatus.ResultCode.SERVICE_DISABLED) {
                GoogleApiAvailability.getInstance().showErrorDialogFragment(this, status.errorCode, 1, listener);
                isDisplayed = true;
            }
        }

        if (isDisplayed) {
            return;
        }

        // The stored version code only moves forward: it is overwritten when it is lower than the
        // installed versionCode, so a downgrade keeps the higher value. Missing package info or a
        // missing preferences object reads as 0.
        PreferenceStore prefs = getPrefs();
        PackageInfo info = PackageUtils.getPackageInfo(this, getPackageName());
        int currentVerCode = info == null ? 0 : info.versionCode;
        int lastVerCode = prefs.preferences == null ? 0 : prefs.preferences.getInt("key_last_launched_version_code", 0);
        if (lastVerCode < currentVerCode) {
            prefs.putInt("key_last_launched_version_code", currentVerCode);
        }

        File file = Environment.getDataDirectory();
        // Free bytes are blocks times block size, with the first operand widened to long so the
        // product cannot overflow int. For example, 2,000 free blocks of 4,096 bytes give
        // 8,192,000 bytes, which is under 10,485,760, so the warning path runs.
        StatFs romStat = new StatFs(file.getPath());
        // データ領域の空き容量が 10MB 未満の場合
        if (10485760L > (long) romStat.getAvailableBlocks() * romStat.getBlockSize()) {
            // The low-storage event is tracked on every launch below the threshold, even when the
            // dialog is suppressed.
            RheaTracker.track(this, YMailUtils.getAppId(), "cap_over", null);

            isDisplayed = false;
            // 警告を抑止しておらず、ディファードディープリンクのログイン待ちでない場合にダイアログを表示する
            PreferenceStore capacityPrefs = getPrefs();
            // With no preferences object, the warning counts as not suppressed and the
            // deferred-link flag as unset, so the dialog shows. With preferences, a set deferred
            // deep link login flag hides the dialog only until key_initial_login_finished becomes
            // true.
            if ((capacityPrefs.preferences == null
                    ? true : !capacityPrefs.preferences.getBoolean("key_no_attend_capacity_rom_size", false))
                    && ((capacityPrefs.preferences == null
                    ? true : !capacityPrefs.preferences.getBoolean("key_deferred_deeplink_login_flag", false))
                    || (capacityPrefs.preferences == null
                    ? false : capacityPrefs.preferences.getBoolean("key_initial_login_finished", false)))) {
                Integer title = R.string.alert_dialog_confirm_title;
                Integer message = R.string.capacity_rom_size_message;
                Integer buttonLabel = R.string.dialog_btn_ok;
                Integer checkboxLabel = R.string.do_not_ask_me_again;
                // Built with request code 1110 and the custom layout whose check box is labelled
                // do_not_ask_me_again. It is made non-cancelable, so the OK button handled by
                // onDialogButtonClick is the only way forward.
                YMailAlertDialogFragment fragment = new YMailAlertDialogFragment();
                ((CheckboxDialogFragment) fragment.setMessages(title, message, buttonLabel, null)).setRequestCode(1110);
                ((CheckboxDialogFragment) fragment.setLayout(R.layout.ymail_custom_dialog_fragment)).initViews();
                fragment.putArgument("ymail:args:checkbox_text", checkboxLabel).putArgument("ymail:args:notes_text", null);
                fragment.setCancelable(false);
                fragment.show(this);
                isDisplayed = true;
            }
            // Returning here leaves startTopActivity to the button handler, so the top screen is
            // not started twice.
            if (isDisplayed) {
                return;
            }
        }

        // Reached when free space is at least 10MB or the warning is suppressed.
        startTopActivity();
    }

    /**
     * These dialog callbacks do nothing, so only onDialogButtonClick advances startup after the
     * warning.
     */
    @Override
    public final void onDialogShow(final DialogInterface dialog, final AlertDialogFragment<?> fragment) {}

    @Override
    public final void onDialogViewReady(final DialogInterface dialog, final AlertDialogFragment<?> fragment, View view) {}

    @Override
    public final void onDialogCancel(final DialogInterface dialog, final AlertDialogFragment<?> fragment) {}

    @Override
    public final void onLoginDialogResult(DialogInterface dialog, AlertDialogFragment<?> fragment) {}

    /**
     * Turns a deep-link URI into one tracking id and sends it with referrer parameters; it is
     * called only from startTopActivity, for data that DeepLinkUtils.isDeepLink accepts. Null or
     * opaque URIs are dropped first, because getQueryParameter throws on a non-hierarchical Uri.
     */
    private void handleDeepLink(Uri data) {
        if (data == null || !data.isHierarchical()) {
            return;
        }
        // A missing referrer query parameter falls back to the one DeepLinkUtils derives from the
        // URI.
        String rfr = data.getQueryParameter("referrer");
        if (rfr == null) {
            rfr = DeepLinkUtils.getFallbackReferrer(data);
        }
        String hgd = data.getQueryParameter("hashed_guid");
        String rheaId = null;
        // Deferred deep links are tagged lch_dplk whatever their other parameters. Otherwise a
        // missing hashed_guid or an empty referrer gives url_ivld.
        if (DeepLinkUtils.isDeferredDeepLink(data)) {
            rheaId = "lch_dplk";
        } else {
            if (hgd == null || TextUtils.isEmpty(rfr)) {
                rheaId = "url_ivld";
            } else {
                // Here hashed_guid is non-null, so isValidHgd is false only for an empty string.
                // Signed in with a hash: the stored account guid is hashed and compared, giving
                // gid_mtc on a match and gid_msmt otherwise, including when the local hash is
                // empty. Signed in without a hash gives lgot_rfr; signed out gives lgot_ym with a
                // hash and lgot_bth without.
                boolean isSignedIn = YMailUtils.isSignedIn(this);
                boolean isValidHgd = !TextUtils.isEmpty(hgd);

                if (isSignedIn) {
                    if (isValidHgd) {
                        String mailGuid = GuidStore.getGuid(getApplicationContext(), YMailUtils.getAccountId());
                        String hashedMailGuid = HashUtils.hash(mailGuid);
                        if (!TextUtils.isEmpty(hashedMailGuid) && TextUtils.equals(hashedMailGuid, hgd)) {
                            rheaId = "gid_mtc";
                        } else {
                            rheaId = "gid_msmt";
                        }
                    } else {
                        rheaId = "lgot_rfr";
                    }
                } else {
                    if (isValidHgd) {
                        rheaId = "lgot_ym";
                    } else {
                        rheaId = "lgot_bth";
                    }
                }
            }
        }

        PreferenceStore prefs = getPrefs();
        boolean isLoginFinished = prefs.preferences == null
                ? false : prefs.preferences.getBoolean("key_initial_login_finished", false);
        // A deferred deep link that arrives while its login flag is set and initial login is
        // unfinished is not tracked at all. Null preferences never take this exit.
        if (!isLoginFinished && "lch_dplk".equals(rheaId)
            && (prefs.preferences == null ? false : prefs.preferences.getBoolean("key_deferred_deeplink_login_flag", false))) {
            return;
        }

        // The install referrer comes from appfr, then install_referrer, and empty values become
        // null. The map is created only when a referrer or an install referrer exists, so a link
        // with neither is tracked with null params.
        Map<String, String> dparams = null;
        String dinstallRef = data.getQueryParameter("appfr");
        if (TextUtils.isEmpty(dinstallRef)) {
            dinstallRef = data.getQueryParameter("install_referrer");
            if (TextUtils.isEmpty(dinstallRef)) {
                dinstallRef = null;
            }
        }
        if (rfr != null) {
            if (dparams == null) {
                dparams = new HashMap<String, String>(2);
            }
            dparams.put("rfr_app", rfr);
        }
        if (dinstallRef != null) {
            if (dparams == null) {
                dparams = new HashMap<String, String>(2);
            }
            dparams.put("appfr", dinstallRef);
        }
        RheaTracker.track(this, YMailUtils.getAppId(), rheaId, dparams);
    }

    /**
     * Reports the launch, tracks how the app was opened, then passes the original intent on to
     * YMailTopActivity and finishes.
     */
    private void startTopActivity() {
        Context appContext = getApplicationContext();
        String endPointBase = "https://rdsig.example/mail/android_app/launch/%s";
        String devToken = PackageUtils.getDeviceToken(appContext);
        // The device token replaces the %s in the endpoint path.
        String endPoint = String.format(endPointBase, devToken);
        LaunchReporter.report(endPoint, DeepLinkUtils.getLaunchParams(appContext));

        String mailTo = null;
        String action;
        Uri data;
        Bundle extra;
        String launch;
        Intent keyIntent = getIntent();
        if (keyIntent != null) {
            action = keyIntent.getAction();
            // For send, sendto and view actions, deep-link data goes to handleDeepLink and any
            // other data becomes the mailTo extra. An action without data is tracked as lch_ext.
            if (Intent.ACTION_SENDTO.equals(action) || Intent.ACTION_VIEW.equals(action)
                    || Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                data = keyIntent.getData();
                if (data != null) {
                    if (DeepLinkUtils.isDeepLink(data)) {
                        handleDeepLink(data);
                    } else {
                        // The URI string is percent-decoded, so mailto:?subject=Hi%20there is
                        // passed on as mailto:?subject=Hi there.
                        mailTo = Uri.decode(String.valueOf(data));
                    }
                } else {
                    RheaTracker.track(this, YMailUtils.getAppId(), "lch_ext", null);
                }
            } else {
                // Other actions are classified by the extra_launch extra. Unknown or absent values
                // are not tracked, but the launch still continues to the top screen.
                extra = keyIntent.getExtras();
                if (extra != null) {
                    launch = extra.getString("extra_launch");
                    if (launch != null) {
                        if (TextUtils.equals(launch, "load_mail_push_message")) {
                            String pushId = YMailUtils.getPushId(keyIntent);
                            if (UserDataPrefs.instance == null) {
                                UserDataPrefs.instance = new UserDataPrefs();
                            }
                            // The push setting for the intent's push id decides nf_style: "1" when
                            // isSubLow is true, otherwise "0". The folder branch below does the
                            // same.
                            boolean isSubLow = UserDataPrefs.instance.getPushSetting(pushId).isSubLow();
                            String nfStyle = isSubLow ? "1" : "0";
                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("nf_style", nfStyle);
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_dtl", params);
                        } else if (TextUtils.equals(launch, "load_mail_push_folder")) {
                            String pushId = YMailUtils.getPushId(keyIntent);
                            if (UserDataPrefs.instance == null) {
                                UserDataPrefs.instance = new UserDataPrefs();
                            }
                            boolean isSubLow = UserDataPrefs.instance.getPushSetting(pushId).isSubLow();
                            String nfStyle = isSubLow ? "1" : "0";
                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("nf_style", nfStyle);
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_lst", params);
                        } else if (TextUtils.equals(launch, "load_mail_push_account")) {
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_mult", null);
                        } else if (TextUtils.equals(launch, "notice_info")) {
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_info", null);
                        } else if (TextUtils.equals(launch, "load_mail_push_theme_color")) {
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_thm", null);
                        } else if (TextUtils.equals(launch, "load_mail_push_filter")) {
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_flt", null);
                        } else if (TextUtils.equals(launch, "load_failed_push_action")) {
                            RheaTracker.track(this, YMailUtils.getAppId(), "lch_fanf", null);
                        } else if (TextUtils.equals(launch, "load_new_feature")) {
                            // Unlike the other launch sources, new-feature launches are tracked
                            // against the account id, with params built from the nf_par extra.
                            RheaTracker.track(appContext, YMailUtils.getAccountId(), "lch_newf",
                                    RheaTracker.createParams("lch_newf", extra.getString("nf_par")));
                        }
                    }
                }
            }
        }

        // NEW_TASK allows the start from the application context, and CLEAR_TOP closes any
        // activities above an existing top-screen instance in its task.
        Intent intent = new Intent(getApplicationContext(), YMailTopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The original action, data and extras are copied so the top screen receives the same
        // launch request, and the launched-from-history flag is carried over too.
        keyIntent = getIntent();
        if (keyIntent != null) {
            intent.setAction(keyIntent.getAction());
            data = keyIntent.getData();
            if (data != null) {
                intent.setData(data);
            }
            extra = keyIntent.getExtras();
            if (extra != null) {
                intent.putExtras(extra);
            }
            int keyFlags = keyIntent == null ? 0 : keyIntent.getFlags();
            if ((keyFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            }
        }

        if (mailTo != null) {
            intent.putExtra("extra_mailto", mailTo);
        }

        startActivity(intent);
        // Finishing removes this launcher from the back stack.
        finish();
    }
}
