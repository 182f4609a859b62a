package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.mail.settings.PolicyOrderKt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import account.AccountModel;

import app.strings.MailStrings;

import app.util.DoubleTapUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

public class YMailAboutAppActivity extends YMailBaseActionBarActivity implements AdapterView.OnItemClickListener {

    @Override
    public Screen getScreen() {
        return Screen.AboutApp.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getAboutAppName(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493224);

        enableHomeUp();

        AccountModel currentAccount = getCurrentAccountOrDummy();

        // The two arrays list the entries in different orders. onItemClick must resolve positions
        // with the same isMailAddressBased value, or taps would land on the wrong entry.
        int arrayResourceId = currentAccount.isMailAddressBased() ? 2130903041 : 2130903040;

        ListView listView = (ListView) findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                2131493225,
                android.R.id.text1,
                getResources().getStringArray(arrayResourceId));

        // Both the click listener and the adapter are attached only when the layout has the list
        // view. The theme and page-view logging below still run either way.
        if (listView != null) {
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
        }

        ThemeApplier.applyListTheme(this, listView, currentAccount.getAccountName());
        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!DoubleTapUtils.isDoubleTap()) {
            return;
        }
        // The position is turned into an entry using the account's current mail-address flag. For
        // the same account this is the same ordering that built the list in onCreate.
        switch (PolicyOrderKt.orderAt(getCurrentAccountOrDummy().isMailAddressBased(), position)) {
            case MAIL_GUIDELINE:
                showFolderCreated(getString(2131821311));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "mail_guideline", null, null, true);
                break;

            case SOFTWARE_GUIDELINE:
                showFolderCreated(getString(2131821842));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "soft_guideline", null, null, true);
                break;

            case PRIVACY_POLICY:
                showFolderCreated(getString(2131821565));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "privacy_policy", null, null, true);
                break;

            case PRIVACY_CENTER:
                showFolderCreated(getString(2131821564));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "privacy_center", null, null, true);
                break;

            case COPYRIGHT:
                startActivity(new Intent(this, YMailCopyrightActivity.class));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "copyright", null, null, true);
                break;

            case TERMS:
                showFolderCreated(getString(2131821907));
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "terms", null, null, true);
                break;

            case OTHER_COMPANY_PRIVACY_POLICY:
                showFolderCreated(getString(2131821496));
                // The event label for this entry is "imap_policy", not a name built from the enum
                // constant.
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "about_app", "imap_policy", null, null, true);
                break;

            // Any position that orderAt maps to a value not listed here does nothing and sends no
            // event.
            default:
        }
    }
}
