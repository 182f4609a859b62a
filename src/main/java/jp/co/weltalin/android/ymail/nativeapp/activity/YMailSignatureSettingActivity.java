/*
 * Settings screen that hosts one SignatureFragment, tagged "YMailSignatureSettingFragment", in
 * R.id.content. onCreate sets the layout first, then the toolbar, then adds the fragment and logs
 * the page view, so the content container exists when the fragment transaction runs. Both the
 * system back press and toolbar up navigation first ask the fragment, through canExit, whether it
 * consumed the back action. Sync actions reach JwsModelConverter.notifyJwsMigration only when
 * JwsModelConverter.isActive accepts the request parameters.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.os.Bundle;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentManager;

import app.mail.apix.JwsModelConverter;
import app.request.RequestParams;
import app.settings.SignatureFragment;
import app.strings.MailStrings;
import app.util.FragmentUtils;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback;

import sync.listener.ActionListener;

public class YMailSignatureSettingActivity extends YMailBaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView();
        setupToolbar();
        addSignatureFragment(savedInstanceState);
        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    public Screen getScreen() {
        return Screen.Signature.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getSignatureName(getApplicationContext());
    }

    @Override
    public void onAction(ActionListener.SyncAction action, RequestParams params) {
        if (JwsModelConverter.isActive(params)) {
            JwsModelConverter.notifyJwsMigration(action, params, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (canExit()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);

        String address = getCurrentAccountOrDummy().getMailAddress();
        new TextSelectionActionModeCallback(this, null, address).applyMenuTheme(mode.getMenu());
    }

    @Override
    public void navigateBack() {
        if (canExit()) {
            super.navigateBack();
        }
    }

    private boolean canExit() {
        SignatureFragment displayFragment = findSignatureFragment();
        // The activity may leave when no fragment is found or when the fragment's
        // handleBackPressed returns false; true means the fragment consumed the press.
        return displayFragment == null || !displayFragment.handleBackPressed();
    }

    private SignatureFragment findSignatureFragment() {
        return FragmentUtils.findFragmentAs(this, "YMailSignatureSettingFragment", SignatureFragment.class);
    }

    private void setupContentView() {
        setContentView(R.layout.ymail_signature_setting_activity);
    }

    private void addSignatureFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Skipped on recreation, when saved state is present, or when the tagged fragment already
        // exists, so only one instance is kept and a restored fragment keeps its state.
        if (savedInstanceState == null && !FragmentUtils.hasFragmentInManager(fragmentManager, "YMailSignatureSettingFragment")) {
            SignatureFragment fragment = new SignatureFragment();
            fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment, "YMailSignatureSettingFragment")
                    .commit();
        }
    }

    protected void setupToolbar() {
        enableHomeUp();

        updateSubtitle();
    }

}
