/*
 * Shows update information as a modal AlertDialog built from a YVersionData passed in the
 * "version_info" extra, with up to three buttons laid out either as the standard dialog buttons or
 * as three vertical buttons in a custom layout. onCreate picks the layout from the "is_vertical"
 * extra and attaches key and dismiss listeners, and each button gets a listener holding its item
 * map, order, type and cancel flag. When the activity is destroyed, onDestroy reads the action
 * stored in resultIntent and opens it with ACTION_VIEW when it is a market, http or https URI and
 * "skip_button_action" is false, then may send the task to the back.
 */
package jp.co.weltalin.android.common.versioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.R;

/**
 * YVersionCheckDialogActivity.<br>
 * バージョンアップ情報をダイアログで表示します。
 */
public class YVersionCheckDialogActivity extends Activity {
    /**
     * アプリケーションがバックグランドで起動されていた場合に、処理終了時にバックグランドに戻すことを期待するかどうかを保持します。
     */
    private boolean keepInBackground = true;
    /**
     * {@link #keepInBackground}が true のときに、実際にアプリケーションがバックグランドで起動されたかどうかを保持します。
     */
    boolean isBackgroundLaunch = false;
    /**
     * ダイアログ項目選択時に、選ばれたボタンのアクションを保持します。
     */
    Intent resultIntent = new Intent();
    /**
     * バージョンアップ情報です。
     */
    YVersionData versionData;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Without this extra nothing below runs, so no dialog is created.
        versionData = getIntent().getParcelableExtra("version_info");

        if (versionData != null) {
            // Read here, before any button can be pressed, because onDestroy uses it to decide
            // whether to move the task back.
            keepInBackground = new VersionCheckSettings(getApplicationContext()).isKeepInBackground();
            AlertDialog dialog;
            if (getIntent().getBooleanExtra("is_vertical", false)) {
                dialog = createVerticalDialog();
            } else {
                dialog = createDialog();
            }
            dialog.setOnKeyListener(new DialogKeyListener(this));
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
        }
    }

    /**
     * ダイアログを作成して返します。
     * @return {@link AlertDialog}
     */
    private AlertDialog createDialog() {
        // Each map describes one button: "title" is its label, the optional "order" picks its slot
        // and the optional "type" equal to "cancel" in any letter case marks it as a cancel
        // button.
        List<Map<String, String>> list = versionData.items;
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(versionData.title).setMessage(Html.fromHtml(versionData.message)).setCancelable(false).create();

        // swap button order if "order" is set
        int length = list.size();
        // "order" values take effect only when every item has the key; if even one item lacks it,
        // all items are placed by list position instead. An empty list leaves this true and adds
        // no buttons.
        boolean isAllHasOrder = true;
        for (int i = 0; i < length; i++) {
            isAllHasOrder = list.get(i).containsKey("order") ? isAllHasOrder : false;
        }

        for (int i = 0; i < length; i++) {
            Map<String, String> button = list.get(i);
            // Items without "order" get their one-based position as a string, so the listener
            // always receives an order value.
            String order = button.containsKey("order") ? button.get("order").trim() : String.valueOf(i + 1);
            String type = button.containsKey("type") ? button.get("type").trim() : null;
            boolean isCancel = (type != null ? "cancel".equalsIgnoreCase(type) : false);

            int which = 0;
            // Example: orders "2" and "1" put the first item on the negative button and the second
            // on the positive one, while an order such as "4" is skipped. Two items with the same
            // order both call setButton for one slot, so the later one replaces the earlier.
            if (isAllHasOrder) {
                if ("1".equals(order)) {
                    which = DialogInterface.BUTTON_POSITIVE;
                } else if ("2".equals(order)) {
                    which = DialogInterface.BUTTON_NEGATIVE;
                } else if ("3".equals(order)) {
                    which = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    continue;
                }
            } else {
                // Placed by position, the fourth and later items end the method, so at most three
                // buttons are set.
                if (i == 0) {
                    which = DialogInterface.BUTTON_POSITIVE;
                } else if (i == 1) {
                    which = DialogInterface.BUTTON_NEGATIVE;
                } else if (i == 2) {
                    which = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    return dialog;
                }
            }
            dialog.setButton(which, button.get("title"), new ButtonClickListener(this, button, order, type, isCancel));
        }
        return dialog;
    }

    /**
     * 項目を縦に表示するスタイルのダイアログを作成して返します。
     * @return {@link AlertDialog}
     */
    private AlertDialog createVerticalDialog() {
        List<Map<String, String>> list = versionData.items;
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.common_dialog_update_vertical, null);
        Button[] buttons = new Button[]{
                (Button) view.findViewById(R.id.YVersionCheckDialogButton1),
                (Button) view.findViewById(R.id.YVersionCheckDialogButton2),
                (Button) view.findViewById(R.id.YVersionCheckDialogButton3)
        };
        // All three start hidden, so only slots that receive an item become visible.
        for (Button b : buttons) {
            b.setVisibility(View.GONE);
        }

        // Unlike createDialog, the message is passed as plain text rather than through
        // Html.fromHtml.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(versionData.title).setMessage(versionData.message).setView(view).setCancelable(false).create();

        // swap button order if "order" is set
        int length = list.size();
        boolean isAllHasOrder = true;
        for (int i = 0; i < length; i++) {
            isAllHasOrder = list.get(i).containsKey("order") ? isAllHasOrder : false;
        }

        for (int i = 0; i < length; i++) {
            Map<String, String> button = list.get(i);
            String order = button.containsKey("order") ? button.get("order").trim() : String.valueOf(i + 1);
            String type = button.containsKey("type") ? button.get("type").trim() : null;
            boolean isCancel = (type != null ? "cancel".equalsIgnoreCase(type) : false);

            int index = 0;
            // Same slot rules as createDialog, mapped to indexes 0 to 2 of buttons; a repeated
            // order overwrites that button's text and listener.
            if (isAllHasOrder) {
                if ("1".equals(order)) {
                    index = 0;
                } else if ("2".equals(order)) {
                    index = 1;
                } else if ("3".equals(order)) {
                    index = 2;
                } else {
                    continue;
                }
            } else {
                if (i < 3) {
                    index = i;
                } else {
                    return dialog;
                }
            }
            buttons[index].setVisibility(View.VISIBLE);
            buttons[index].setText(button.get("title"));
            // The dialog is handed over because these are plain views inside the dialog's custom
            // layout, not buttons set with setButton.
            buttons[index].setOnClickListener(new VerticalButtonClickListener(this, button, order, type, isCancel, dialog));
        }
        return dialog;
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        String action = resultIntent.getStringExtra("clicked_button_action");
        if (!getIntent().getBooleanExtra("skip_button_action", false) && action != null && (action.startsWith("market://") || action.startsWith("http://") || action.startsWith("https://"))) {
            // アプリを起動する
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Both flags must be true; keepInBackground comes from VersionCheckSettings and
        // isBackgroundLaunch starts as false.
        if (isBackgroundLaunch && keepInBackground) {
            moveTaskToBack(true);
        }
    }

    /**
     * Activity を開始させます。
     * @param context  コンテキスト
     * @param bundle Activity に送られる Bundle。YVersionCheckDialogActivity を呼び出す Intent の Extra として送ること
     */
    public static void start(final Context context, final Bundle bundle) {
        // The application context is used and FLAG_ACTIVITY_NEW_TASK is added because callers such
        // as the receiver start it from a non-activity context; REORDER_TO_FRONT brings an
        // existing instance of this activity forward instead of stacking a new one.
        Intent intent = new Intent(context.getApplicationContext(), YVersionCheckDialogActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
