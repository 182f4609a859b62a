/*
 * Base for preference screens. onCreate asks the subclass to build its layout through setUpContent
 * and then applies content insets; applyThemeChange re-applies those insets after each theme
 * change. Helpers look up views by id and do nothing when the view is missing or of another type.
 * Views made clickable here get a themed background and send clicks to this activity's onClick,
 * which is empty, so subclasses override it. During view-tree traversal, views tagged with the
 * clickable or separator strings get the matching themed drawables.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.dialogs.Dialogs;
import app.util.FragmentUtils;
import app.util.ViewUtils;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

public abstract class YMailPrefBaseActivity extends YMailBaseActionBarActivity implements View.OnClickListener {

    /**
     * Called once from onCreate before applyContentInsets, so whatever layout the subclass sets
     * here is in place when the insets are applied.
     */
    abstract protected void setUpContent();

    @Override
    protected void applyThemeChange() {
        super.applyThemeChange();
        applyContentInsets();
    }

    protected void setCheckBoxChecked(int id, boolean checked) {
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
    }

    protected void bindClickListener(int id) {
        setupThemedClickable(findViewById(id));
    }

    /**
     * Null views are skipped, so bindClickListener tolerates ids that are absent from the layout;
     * the alert drawable is fetched from the current dynamic theme on each call.
     */
    protected void setupThemedClickable(View view) {
        if (view != null) {
            ThemeDrawables drawables = getDynamicTheme();
            ViewUtils.setBackgroundDrawable(view, drawables.getAlertDrawable(YMailPrefBaseActivity.this));
            view.setOnClickListener(this);
        }
    }

    /**
     * A missing view or a view that is not a TextView is ignored; for example, isChecked true with
     * ids A and B sets the text from resource A.
     */
    protected void setTextByState(int id, boolean isChecked, int checkedStringRes, int uncheckedStringRes) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            int strId = isChecked ? checkedStringRes : uncheckedStringRes;
            ((TextView) view).setText(strId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpContent();

        applyContentInsets();
    }

    @Override
    public void onClick(View view) {
        // nop
    }

    @Override
    public void onViewTreeTraverse(View view) {
        super.onViewTreeTraverse(view);

        Object tag = view.getTag();
        // The tag is compared against the string resources, so only a String tag equal to the
        // clickable or separator text matches; any other tag, including null, leaves the view
        // untouched.
        if (getString(R.string.clickable).equals(tag)) {
            ThemeDrawables themeDrawables = getDynamicTheme();
            ViewUtils.setBackgroundDrawable(view, themeDrawables.getSelectorDrawable(this));
        } else if (getString(R.string.separator).equals(tag)) {
            ThemeDrawables themeDrawables = getDynamicTheme();
            ViewUtils.setBackgroundDrawable(view, themeDrawables.getSeparatorDrawable(this, false, true));
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(themeDrawables.getSeparatorTextColor(this));
            }
        }
    }

    /**
     * 選択肢ダイアログを表示する。既に表示されている場合は何もしない。
     *
     * @param requestCode リクエストコード
     * @param choicesResId 選択肢の文字列配列リソースID
     */
    protected void showChoiceDialog(int requestCode, Object listeners, int choicesResId, int selectedNum) {
        // The request code doubles as the fragment tag (for example, 12 becomes "12"), so a second
        // call with the same code while that dialog fragment exists stops here.
        String tag = String.valueOf(requestCode);
        if (FragmentUtils.hasFragment(this, tag)) {
            return;
        }

        Resources resources = getResources();
        if (resources == null) {
            return;
        }
        // The whole string array becomes the choice list; listeners and selectedNum are passed
        // unchanged to the dialog factory.
        List<String> choices = Arrays.asList(resources.getStringArray(choicesResId));
        Dialogs.showDialogIfNotShown(this, Dialogs.createMultiChoiceDialog(listeners, requestCode,
                choices, selectedNum), requestCode);
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected void openChannelNotificationSettings(String channelId) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        // The result comes back under the fixed request code 300.
        startActivityForResult(intent, 300);
    }

    protected void startActivityAsNewTask(Intent intent, int requestCode) {
        // setFlags replaces any flags already on the intent, leaving only
        // FLAG_ACTIVITY_SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
    }

    protected void startActivityClassAsNewTask(Class<? extends Activity> clazz, int requestCode) {
        startActivityAsNewTask(new Intent(this, clazz), requestCode);
    }
    /**
     * チェックマークの状態を反転させる。
     *
     * @param id resource ID of the view which is instance of CompoundButton.
     * @return チェックされていたら true
     */
    protected boolean toggleCheckBox(int id) {
        // A missing view or a non-CompoundButton view returns false, the same value an unchecked
        // box gives, so callers cannot tell the two apart.
        View view = findViewById(id);
        if (view instanceof CompoundButton) {
            CompoundButton checkBox = (CompoundButton) view;
            checkBox.toggle();
            return checkBox.isChecked();
        }
        return false;
    }
}
