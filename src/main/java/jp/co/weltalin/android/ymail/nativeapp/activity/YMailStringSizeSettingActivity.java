/*
 * Text-size setting screen listing four sizes, from position 0 (extra large) to 3 (small); the
 * positions are the values read and written through getDisplayStringSize and setDisplayStringSize.
 * onCreate builds the adapter before setupListView, which attaches it only when it is non-null.
 * Picking a different row saves the size, reapplies the theme, rebuilds the layout through
 * setupListView and marks the result OK for the caller. Every pick, changed or not, sends a
 * text_size event.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.strings.MailStrings;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailStringSizeModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;

public class YMailStringSizeSettingActivity extends YMailBaseActionBarActivity {

    private BaseListAdapter<YMailStringSizeModel> sizeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildSizeList();
        setupListView();
        enableHomeUp();

        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    public Screen getScreen() {
        return Screen.TextSize.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getTextSizeName(getApplicationContext());
    }

    private void buildSizeList() {
        Resources resources = getResources();
        List<YMailStringSizeModel> sizes = new ArrayList<YMailStringSizeModel>();
        // A list position equals the stored size value, so this order must match the numbering in
        // settings and in the switch inside applyTextSize.
        sizes.add(new YMailStringSizeModel(0, resources.getString(R.string.font_size_extra_large)));
        sizes.add(new YMailStringSizeModel(1, resources.getString(R.string.font_size_large)));
        sizes.add(new YMailStringSizeModel(2, resources.getString(R.string.font_size_medium)));
        sizes.add(new YMailStringSizeModel(3, resources.getString(R.string.font_size_small)));
        sizeAdapter = new BaseListAdapter<YMailStringSizeModel>(this, R.layout.ymail_signature_item, R.id.check_signature, sizes);
        // Marks the saved size as the checked row; for example, a stored 2 checks the medium row.
        sizeAdapter.setSelectedIndex(getSettings2().getDisplayStringSize());
    }

    private void setupListView() {
        // setContentView runs on every call, so calling this again after a size change inflates a
        // fresh layout and rebinds the adapter, click listener, theme and help link.
        setContentView(R.layout.ymail_string_size_setting);

        ListView listView = (ListView) findViewById(R.id.menu_list_string_size);
        if (listView != null && sizeAdapter != null) {
            listView.setAdapter(sizeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    onSizeSelected(YMailStringSizeSettingActivity.this, position);
                }
            });
        }

        ThemeApplier.applyListTheme(this, listView, getCurrentAccountOrDummy().getMailAddress());
        tintTitleText();

        ((TextView) findViewById(R.id.text_string_size_help)).setOnClickListener(v -> openSizeHelp(v));
    }

    /**
     * Static forwarder used by the item-click listener; the clicked position is used directly as
     * the size value.
     */
    static void onSizeSelected(YMailStringSizeSettingActivity activity, int position) {
        activity.applyTextSize(position);
    }

    private void openSizeHelp(View v) {
        showFolderCreated("https://support.example/article/H000012965");
        Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
        tracker.sendEventLog(getScreen(), "text_size",
                "help", null, null, true);
    }

    private void applyTextSize(int position) {
        if (sizeAdapter == null) {
            return;
        }

        String layoutName = null;
        // Reselecting the current row skips saving and rebuilding but is still logged below.
        if (sizeAdapter.getSelectedIndex() != position) {
            sizeAdapter.setSelectedIndex(position);
            getSettings2().setDisplayStringSize(position);
            // Order: store the size, reapply the theme, then rebuild the layout; setResult tells
            // the launching activity that a change was made.
            applyThemeChange();
            setupListView();
            setResult(Activity.RESULT_OK);
        }
        // Maps a position to its log label, for example 2 to "middle"; a position outside 0..3
        // leaves layoutName null, and no event is sent.
        switch (position) {
            case 0:
                layoutName = "extra_large";
                break;
            case 1:
                layoutName = "large";
                break;
            case 2:
                layoutName = "middle";
                break;
            case 3:
                layoutName = "small";
                break;
        }
        if (layoutName != null) {
            Tracker tracker = Tracker.getInstance(YMailApplication.requireApplication());
            tracker.sendEventLog(getScreen(), "text_size",
                    layoutName, null, null, true);
        }
    }

    private void tintTitleText() {
        if (!isThemeUpdateNeeded()) {
            return;
        }
        View view = findViewById(R.id.text_header_title);
        if (!(view instanceof TextView)) {
            return;
        }
        ThemeDrawables themeDrawables = getDynamicTheme();
        int titleTextColor = themeDrawables.getHeaderTextColor(this);
        // A zero color from the theme falls back to black; the title is tinted only when
        // isThemeUpdateNeeded returns true.
        if (titleTextColor == 0) {
            titleTextColor = Color.BLACK;
        }
        ((TextView) view).setTextColor(titleTextColor);
    }
}
