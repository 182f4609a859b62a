/*
 * Settings screen for choosing one of three image-block modes, numbered 0 to 2 by list position.
 * onCreate builds the list adapter before the views that use it, then starts a request through
 * MailRequestManager with this activity as listener. Tapping a different option sends
 * BulkMode.fromValue(position) to the server and logs the choice. The adapter's selection changes
 * only in the success, failure and cancel callbacks, which reload it from the saved account
 * settings. A failed load shows an error view, a failed save an error dialog.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.mail.settings.BulkMode;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account.AccountModel;

import app.dialogs.Dialogs;
import app.strings.MailStrings;
import app.util.ViewUtils;

import app.request.RequestParams;

import sync.listener.ActionListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailImageBlockModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

import app.mail.MailRequestManager;

import app.adapter.BaseListAdapter;

public class YMailImageBlockSettingActivity extends YMailBaseActionBarActivity {

    /**
     * Holds the three options; its selected index marks the saved mode and decides whether a tap
     * changes anything.
     */
    private BaseListAdapter<YMailImageBlockModel> blockAdapter;
    /**
     * Make each error view appear at most once; set only when the view exists.
     */
    private boolean isGetErrorShown;
    private boolean isPostErrorShown;

    private void initAdapter() {
        Resources resources = getResources();
        List<YMailImageBlockModel> blockModelList = new ArrayList<>();
        // List positions, model numbers and BulkMode values line up: position 0 is model 0 and
        // BulkMode.fromValue(0), and so on.
        blockModelList.add(new YMailImageBlockModel(0, resources.getString(R.string.mailfolder_unread_images)));
        blockModelList.add(new YMailImageBlockModel(1, resources.getString(R.string.mailfolder_unread_images_spam)));
        blockModelList.add(new YMailImageBlockModel(2, resources.getString(R.string.mailfolder_unread_images_both)));
        blockAdapter = new BaseListAdapter<>(this, R.layout.mail_imageblock_item, R.id.text, blockModelList);
    }

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        saveImageBlock(position);
    }

    private void saveImageBlock(int position) {
        BaseListAdapter<YMailImageBlockModel> adapter = blockAdapter;
        if (adapter == null) return;

        // Only a change is sent; e.g. with index 1 selected, tapping position 2 sends the update
        // and shows the saved toast at once, before any reply, while tapping 1 sends nothing. The
        // event is logged either way.
        if (adapter.getSelectedIndex() != position) {
            // The selection is not changed here; onSuccess, onFailure or onCancel set it from the
            // saved settings.
            MailRequestManager.getInstance().updateAccountSettings(this, getCurrentAccountOrDummy(), this,  BulkMode.fromValue(position));
            showToast(R.string.mailfolder_creat_saved);
        }

        String prefix;
        switch (position) {
            case 0:
                prefix = "set_none";
                break;
            case 1:
                prefix = "set_spam";
                break;
            case 2:
                prefix = "set_all";
                break;
            // Unreachable with three items; an out-of-range position would skip logging after any
            // request.
            default:
                return;
        }

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "image_block_setting", prefix, null, null, true);
    }

    private void setupView() {
        setContentView(R.layout.mail_sync_images_settings_activity);

        ListView listView = (ListView) findViewById(R.id.imageblock_item_list);
        // Without the list view or adapter no click handling is attached, yet the list theme is
        // still applied.
        if (listView != null && blockAdapter != null) {
            listView.setAdapter(blockAdapter);
            YMailImageBlockSettingActivity activity = this;
            listView.setOnItemClickListener((parent1, view, position, id) -> {
            ((YMailImageBlockSettingActivity) activity).onItemSelected(parent1, view, position, id);
            });
        }
        ThemeApplier.applyListTheme(this, listView, getMigrationAccountName());

        String helpMessage = getResources().getString(R.string.mailfolder_creat_check_help);

        SpannableString helpText = new SpannableString(helpMessage);
        ClickableSpan spanObj = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the help page and logs the help tap.
                showFolderCreated("https://support.example/SaaMail/s/article/H000013499");

                Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
                tracker.sendEventLog(getScreen(), "image_block_setting", "help", null, null, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                Resources resource = YMailImageBlockSettingActivity.this.getResources();
                // Draws the link in the release text colour without an underline.
                int color = resource.getColor(R.color.common_item_release_text);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        // Only characters 4 to 6 of the help text become the link, so the resource string must be
        // at least 7 characters long or setSpan throws.
        helpText.setSpan(spanObj, 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) findViewById(R.id.readmore);
        textView.setText(helpText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 keeps the tapped link from getting a visible highlight.
        textView.setHighlightColor(0);
    }

    //
    // SyncAction の実行に失敗した場合に呼び出されます。
    //

    @Override
    public void onFailure(ActionListener.SyncAction syncAction, Throwable error, RequestParams params) {
        // A null action returns at once; actions other than the two image-block ones are ignored.
        if (syncAction == null) return;

        switch (syncAction) {
            // 画像ブロック設定のロードが失敗した場合
            case GetImageBlocking:
                dismissProgressDialog();
                // A failed load keeps the current selection and shows the error_443 view once.
                showGetErrorView();
                break;
            case PostImageBlocking:
                dismissProgressDialog();
                // 保存済みの設定で表示を更新する
                blockAdapter.setSelectedIndex(getAccountSettings(getMigrationAccountName()).getImageBlockSetting());
                // The selection was reset just above from the saved setting, so the list stops
                // showing the rejected choice.
                showErrorDialogWithCode(R.string.mailmw_alert_title_failed, R.string.mailmw_alert_message_saveimagemode, -90);
                break;
        }
    }

    @Override
    public void onSuccess(ActionListener.SyncAction syncAction, RequestParams params) {
        if (syncAction == null) return;

        switch (syncAction) {
            case GetImageBlocking:
                // Both the load and the save end with the selection read back from the saved
                // account settings, so the list shows what was stored.
                dismissProgressDialog();
                // 保存済みの設定で表示を更新する
                blockAdapter.setSelectedIndex(getAccountSettings(getMigrationAccountName()).getImageBlockSetting());
                break;
            case PostImageBlocking:
                dismissProgressDialog();
                // 保存済みの設定で表示を更新する
                blockAdapter.setSelectedIndex(getAccountSettings(getMigrationAccountName()).getImageBlockSetting());
                break;
        }
    }

    //
    // 画面情報を返します。
    //

    @Override
    public Screen getScreen() {
        return Screen.ImageBlock.INSTANCE;
    }

    //
    // 検索クエリを返します。
    //

    @Override
    public String getSearchQuery() {
        return MailStrings.getUnifiedModeName(getApplicationContext());
    }

    @Override
    public void onCancel(ActionListener.SyncAction syncAction, RequestParams params) {
        if (syncAction == null) return;

        switch (syncAction) {
            case GetImageBlocking:
            case PostImageBlocking:
                // A cancelled load or save also dismisses the progress and restores the stored
                // selection.
                dismissProgressDialog();
                // 保存済みの設定で表示を更新する
                blockAdapter.setSelectedIndex(getAccountSettings(getMigrationAccountName()).getImageBlockSetting());
                break;
        }
    }

    //
    // アクティビティが初めて生成された時に呼び出されます。
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter must exist before setupView, which attaches it only when it is non-null.
        initAdapter();
        setupView();

        this.enableHomeUp();

        showToast(R.string.mailsetting_unified_change_message);

        AccountModel account = getCurrentAccountOrDummy();
        MailRequestManager requestManager = MailRequestManager.getInstance();
        // This activity is the listener, so its results reach the SyncAction callbacks above.
        requestManager.syncContacts(this, account, this);

        // ページビューログを出力
        logPageView(getSearchQuery(), getScreen());

        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "image_block_setting", "show", null, null, true);
    }

    protected boolean showView(boolean visible, int viewId) {
        View view = findViewById(viewId);
        // Returns visible only when the view exists, so a missing view leaves the matching flag
        // false.
        if (view == null) return false;

        ViewUtils.setVisible(view, visible);
        return visible;
    }

    // エラー表示を一度だけ表示させます。
    protected void showGetErrorView() {
        if (isGetErrorShown) return;

        boolean shown = showView(true, R.id.error_443);
        isGetErrorShown = shown;
    }

    // エラー表示を一度だけ表示させます。
    protected void showPostErrorView() {
        if (isPostErrorShown) return;

        // Shows the error_568 view once.
        boolean shown = showView(true, R.id.error_568);
        isPostErrorShown = shown;
    }
}
