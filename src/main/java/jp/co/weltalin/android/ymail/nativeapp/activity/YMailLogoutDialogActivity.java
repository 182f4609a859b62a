/*
 * Deprecated activity that shows a logout confirmation with the user's ID. When the logout button
 * is tapped, it shows a progress dialog, records the start time, hands itself to the object from
 * a_2.a() as a jp.co.weltalin.cybevio.sso.c and starts YMailLogoutInvisibleActivity for a result.
 * Among the interface callbacks only A() has a body: it finishes the logout once at least one
 * second has passed since the start. The result is preset to RESULT_CANCELED in onCreate and
 * replaced with RESULT_OK by completeLogout, both carrying "extra_key_request_code" set to 1060.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.common.dialog.CommonDialogFragment;
import jp.co.weltalin.android.common.dialog.DialogHelper;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.util.AlarmUtil;
import jp.co.weltalin.android.ymail.task.TaskScheduler;
import jp.co.weltalin.cybevio.a_2;

/**
 * ログアウトダイアログ表示機能を提供するクラス。
 */
@Deprecated
public class YMailLogoutDialogActivity extends
                                       FragmentActivity
                                       implements
                                       android.view.View.OnClickListener,
                                       jp.co.weltalin.cybevio.sso.c{

    /**
     * Set by startLogout from SystemClock.uptimeMillis, which wall clock changes do not affect;
     * read only by A().
     */
    private long mStartMills;



    @Override
    public void onClick(final View v) {
        // Any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.CommonButtonLogout:
                //ログアウト処理
                startLogout();
                break;
            case R.id.CommonButtonLogoutCancel:
                //キャンセルボタン処理
                finish();
                break;
        }

    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#a(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void a(final String address, final String password, final String schema) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#w()
     */
    @Override
    public void w() {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#a(java.util.HashMap)
     */
    @Override
    public void a(final HashMap<String, String> map) {
    }

    /*
     * (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#b(java.util.HashMap)
     */
    @Override
    public void b(final HashMap<String, String> map) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#z()
     */
    @Override
    public void z() {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#A()
     */
    @Override
    public void A() {
        // Example: if A() runs 300 msec after the start, interval is 700 and a LogoutRunnable is
        // scheduled 700 msec later; at 1500 msec interval is -500 and completeLogout runs at once.
        long now = SystemClock.uptimeMillis();
        long interval = 1000l - (now - mStartMills);
        if (interval <= 0l) {
            completeLogout();
            return;
        }
        // 最低でも一秒は待つ
        TaskScheduler.schedule(new LogoutRunnable(this), interval);
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#c(java.util.HashMap)
     */
    @Override
    public void c(final HashMap<String, String> map) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#B()
     */
    @Override
    public void B() {
    }

    /*
     * (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#d(java.util.HashMap)
     */
    @Override
    public void d(final HashMap<String, String> map) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#c(java.lang.String)
     */
    @Override
    public void c(final String message) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#a(java.util.HashMap,
     * java.util.List)
     */
    @Override
    public void a(final HashMap<String, String> map, final List<jp.co.weltalin.cybevio.a.e.a> list) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#b(java.util.HashMap,
     * java.util.List)
     */
    @Override
    public void b(final HashMap<String, String> map, final List<jp.co.weltalin.cybevio.a.e.a> list) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#c(java.util.HashMap,
     * java.util.List)
     */
    @Override
    public void c(final HashMap<String, String> map, final List<jp.co.weltalin.cybevio.a.e.a> list) {
    }

    /* (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#d(java.util.HashMap,
     * java.util.List)
     */
    @Override
    public void d(final HashMap<String, String> map, final List<jp.co.weltalin.cybevio.a.e.a> list) {
    }

    /*
     * (非 Javadoc)
     * @see jp.co.weltalin.cybevio.sso.c#e(java.util.HashMap)
     */
    @Override
    public void e(final HashMap<String, String> map) {
    }

    /*
     * ログアウト完了を処理する
     */
    final void completeLogout() {
        // The tag must equal the one passed to showDialog in startLogout so the same progress
        // dialog is dismissed.
        DialogHelper.dismissDialog(this, String.valueOf(1022));
        setResult(Activity.RESULT_OK, createResultIntent());
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初期状態ではキャンセル結果を設定しておく
        setResult(Activity.RESULT_CANCELED, createResultIntent());
        setContentView(R.layout.ymail_logout_dialog);
        bindViews();
    }

    private Intent createResultIntent(){
        Intent i = new Intent();
        i.putExtra("extra_key_request_code", 1060);
        return i;
    }

    private void bindViews() {
        Button button;
        // Null checks let the layout omit either button or the text view without a crash; the ID
        // text keeps the layout's value when AlarmUtil returns null or empty.
        button = (Button) findViewById(R.id.CommonButtonLogout);
        if (button != null) {
            button.setOnClickListener((android.view.View.OnClickListener) this);
        }
        button = (Button) findViewById(R.id.CommonButtonLogoutCancel);
        if (button != null) {
            button.setOnClickListener((android.view.View.OnClickListener) this);
        }
        TextView textView = (TextView) findViewById(R.id.CommonTextViewYID);
        String yid = AlarmUtil.getYid(this);
        if (textView != null && !TextUtils.isEmpty(yid)) {
            textView.setText(yid);
        }
    }

    /**
     * ログアウト処理を開始。
     */
    private void startLogout() {
        a_2 cybeVioClient = a_2.a();
        cybeVioClient.a("YOUR_CLIENT_ID");
        cybeVioClient.b("yjmail://");
        cybeVioClient.f(false);
        cybeVioClient.a((jp.co.weltalin.cybevio.sso.c) this);
        // Not cancelable, so the user cannot dismiss it while waiting; completeLogout removes it.
        CommonDialogFragment loadingDialog = DialogHelper.createProgressDialog(null, Integer.valueOf(R.string.webview_loading), null, false);
        loadingDialog.setCancelable(false);
        loadingDialog.showDialog(this, String.valueOf(1022));
        // Recorded after the dialog is shown, so A() measures the one-second minimum from here.
        mStartMills = SystemClock.uptimeMillis();

        Intent i = new Intent(this, YMailLogoutInvisibleActivity.class);
        startActivityForResult(i, 0);
    }
}
