/*
 * A switch whose thumb and track drawables come from the cached theme of the current account. The
 * constructor applies both, and a later account-name change applies them again. The name is
 * resolved lazily through accountProvider and the selected account model.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import account.AccountModel;
import app.callback.AccountProviderListener;
import app.mail4.ReturnFlowValueController;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import app.account.AccountUseCase;

public class YMailCustomSwitch extends BaseSwitch implements AccountProviderListener {
    /**
     * Public and set from outside; it cannot be assigned before the constructor's first theme
     * lookup runs.
     */
    public AccountUseCase accountProvider;
    private String accountName;

    public YMailCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThumbAndTrack(context);
    }

    /**
     * Both drawables come from a single ThemeDrawables lookup. Contexts that are not a
     * ContextThemeWrapper keep the defaults.
     */
    private void applyThumbAndTrack(Context context) {
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themedContext = (ContextThemeWrapper) context;
            ThemeDrawables resources = getThemeResourceManager();
            setThumbDrawable(resources.getToggleTrackBorder(themedContext));
            setTrackDrawable(resources.getCircleBorder(themedContext));
        }
    }

    @Override
    public void onAccountChanged() {
        applyThumbAndTrack(getContext());
    }

    @Override
    public String getAccountName() {
        // A null result leaves the name unset, so the next call looks it up again.
        if (this.accountName == null) {
            AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(this.accountProvider);
            if (accountModel != null) {
                this.accountName = accountModel.getAccountName();
            }
        }
        return this.accountName;
    }

    public ThemeDrawables getThemeResourceManager() {
        return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
    }

    @Override
    public void setAccountName(String accountName) {
        boolean requiresThemeReset = false;
        // A reset happens only when a non-null name is replaced by a different value; setting it
        // first from null or repeating the same value does nothing.
        if (!(this.accountName == null || this.accountName.equals(accountName))) {
            requiresThemeReset = true;
        }
        this.accountName = accountName;
        if (requiresThemeReset) {
            onAccountChanged();
        }
    }
}
