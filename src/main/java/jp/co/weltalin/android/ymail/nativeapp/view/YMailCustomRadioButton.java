/*
 * A radio button whose button drawable comes from the cached theme of the current account. The
 * constructor applies it once, and a later change of account name applies it again. The account
 * name is resolved lazily from the selected account model obtained through accountProvider.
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

public class YMailCustomRadioButton extends BaseRadioButton implements AccountProviderListener {
    /**
     * Public and assigned from outside, so it can only hold a value after the constructor has
     * returned.
     */
    public AccountUseCase accountProvider;
    private String accountName;

    public YMailCustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyButtonDrawable(context);
    }

    private void applyButtonDrawable(Context context) {
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themedContext = (ContextThemeWrapper) context;
            // Uses the theme's switch track drawable as the button, and only for
            // ContextThemeWrapper contexts.
            setButtonDrawable(getThemeResourceManager().getSwitchTrackDrawable(themedContext));
        }
    }

    @Override
    public void onAccountChanged() {
        applyButtonDrawable(getContext());
    }

    @Override
    public String getAccountName() {
        // The cached name stays null while no account model is found, so the lookup repeats on
        // each call.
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
        boolean hasChanged = false;
        // Only a change from one non-null name to a different one reapplies the drawable; the
        // first assignment does not.
        if (!(this.accountName == null || this.accountName.equals(accountName))) {
            hasChanged = true;
        }
        this.accountName = accountName;
        if (hasChanged) {
            onAccountChanged();
        }
    }
}
