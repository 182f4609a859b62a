/*
 * A CheckBox whose button drawable comes from a per-account cached theme. The constructor reads a
 * theme type from the view's attributes and applies the drawable. The account name is resolved
 * lazily from the selected account through a Hilt entry point. A later change of account name
 * makes the drawable be reapplied.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.CheckBox;

import account.AccountModel;
import app.callback.AccountProviderListener;
import app.di.UseCaseProvider;
import app.mail4.ReturnFlowValueController;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import app.account.AccountUseCase;

public class YMailCustomCheckBox extends CheckBox implements AccountProviderListener {
    private String accountName;
    private int themeId;

    public YMailCustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Only a ContextThemeWrapper context gets a drawable; any other context leaves the default
     * button.
     */
    private void applyButtonDrawable(Context context) {
        if (context instanceof ContextThemeWrapper) {
            ContextThemeWrapper themedContext = (ContextThemeWrapper) context;
            // Called from the constructor, so getAccountName may already do the entry point lookup
            // during construction.
            setButtonDrawable(getThemeResourceManager().getStateDrawable(themedContext, this.themeId));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.themeId = YMailDynamicThemeUtils.getThemeType(context, attrs);
        applyButtonDrawable(context);
    }

    @Override
    public void onAccountChanged() {
        applyButtonDrawable(getContext());
    }

    @Override
    public String getAccountName() {
        // When no account is selected the name stays null and the lookup runs again on the next
        // call.
        if (this.accountName == null) {
            AccountUseCase accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(getContext(), UseCaseProvider.class).accountUseCase();
            AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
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
        // The drawable is refreshed only when an existing name changes. Setting it for the first
        // time from null, or to the same value, does not reapply it.
        if (!(this.accountName == null || this.accountName.equals(accountName))) {
            hasChanged = true;
        }
        this.accountName = accountName;
        if (hasChanged) {
            onAccountChanged();
        }
    }
}
