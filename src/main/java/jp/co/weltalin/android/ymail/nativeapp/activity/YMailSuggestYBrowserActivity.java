/*
 * Screen that suggests installing a browser app. It sends a display beacon when created and wires
 * an OK button that opens the store listing and a cancel button that closes the screen, each
 * sending its own beacon. The setup is nested, so the cancel button is wired only when the OK
 * button exists, and the image listener only when both buttons exist. That listener fires once and
 * scales the image to 80% of a screen dimension, keeping its aspect ratio.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import jp.co.weltalin.android.ymail.R;

import common.BeaconParams;
import common.BeaconSender;
import app.util.ScreenUtils;
import app.util.ViewUtils;

public class YMailSuggestYBrowserActivity extends YMailBaseActionBarActivity {

    /**
     * Empty override, so this screen adds no work to the base class's before-create hook.
     */
    @Override
    protected final void onBeforeCreate() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so whatever it prepares is in place before the base
        // class's own creation steps.
        preCreate();

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup returns null
        // and no listener is wired.
        setContentView(R.layout.ymail_suggest_ybrowser_activity);

        final Context appContext = getApplicationContext();

        // Sent each time onCreate runs, so a recreated activity reports another display.
        BeaconSender.send("https://log.example/mail/android_app/browser/suggest_pref_renew/disp", BeaconParams.from(appContext));

        // OKボタンの設定
        Button buttonOk = (Button) findViewById(R.id.ButtonSuggestOk);
        if (buttonOk != null) {
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The market: scheme is handled by an installed app store, if there is one.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.browser&referrer=mailapp"));
                    // When no app handles the URI, ActivityNotFoundException is ignored and the
                    // screen stays open. The beacon below is sent either way.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignore) {
                    }

                    BeaconSender.send("https://log.example/mail/android_app/browser/suggest_pref_renew/dl", BeaconParams.from(appContext));
                }
            });

            // CANCELボタンの設定
            Button buttonCancel = (Button) findViewById(R.id.ButtonSuggestCancel);
            if (buttonCancel != null) {
                // The label is set in code, which replaces any text the layout gives this button.
                buttonCancel.setText(R.string.suggest_ybrowser_button_cancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        BeaconSender.send("https://log.example/mail/android_app/browser/suggest_pref_renew/cancel", BeaconParams.from(appContext));
                        // The beacon is sent before finish, so the cancel is recorded as the
                        // activity closes.
                        finish();
                    }
                });

                // ybrowser_imageのレイアウトチェンジリスナ
                final View targetView = findViewById(R.id.ybrowser_image);
                if (targetView != null) {
                    // レイアウトの大きさの変更を受け取るリスナ
                    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        // Runs on the first global layout after registration and removes itself at
                        // once, so it resizes the image at most once per onCreate.
                        @Override
                        public void onGlobalLayout() {
                        	// リスナの自己解除
                            ViewUtils.removeGlobalLayoutListener(targetView, this);

                            // 座標計算のための幅を取得
                            int myWidth = targetView.getWidth();
                            if (myWidth <= 0) {
                            	// 有効な計算結果が得られないので、リターン
                            	return;
                            }

                            // 設定値を取得
                            Configuration config = getResources().getConfiguration();
                            // 表示サイズを取得
                            int[] size = ScreenUtils.getScreenSize(targetView.getContext());
                            int showingWidth;
                            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // 横表示の場合
                                showingWidth = (int) (size[1] * 0.8);
                            } else {
                                // 縦表示の場合
                                showingWidth = (int) (size[0] * 0.8);
                            }
                            // Float math, then truncation. Example: a 400x300 image with
                            // showingWidth 800 gives (int)(300 * 800f / 400) = 600.
                            int showingHeight = (int) (targetView.getHeight() * (float) showingWidth / myWidth);
                            if (showingWidth > 0 && showingHeight > 0) {
                                // Both sizes must be positive; a zero height from an unmeasured
                                // view leaves the layout untouched.
                                ViewUtils.applyLayoutSize(targetView, showingWidth, showingHeight);
                            }
                        }
                    };

                    if (targetView != null) {
                        // レイアウトの再計算時に呼び出されるリスナを登録
                        ViewTreeObserver vto = targetView.getViewTreeObserver();
                        if (vto != null) {
                            vto.addOnGlobalLayoutListener(layoutListener);
                        }
                    }
                }
            }
        }
    }
}
