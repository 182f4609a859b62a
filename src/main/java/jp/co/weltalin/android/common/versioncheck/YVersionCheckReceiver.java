/*
 * Starts YVersionCheckDialogActivity when the service broadcasts the "showupdatedialog" action;
 * the download-completed and download-timeout actions are recognized but do nothing here.
 */
package jp.co.weltalin.android.common.versioncheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * YVersionCheckReceiver.<br>
 * YVersionCheckService から送られるブロードキャストを受け取ります。
 */
public class YVersionCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The extras are forwarded whole, carrying version_info and the caller's is_vertical and
        // skip_button_action, which the dialog activity reads.
        if ("jp.co.weltalin.android.common.versioncheck.showupdatedialog".equals(action)) {
            // ダイアログ表示
            YVersionCheckDialogActivity.start(context, intent.getExtras());
        } else if ("jp.co.weltalin.android.common.versioncheck.downloadcompleted".equals(action)) {
            // ダウンロード完了
        } else if ("jp.co.weltalin.android.common.versioncheck.downloadtimeout".equals(action)) {
            // ダウンロードタイムアウト
        }
    }
}
