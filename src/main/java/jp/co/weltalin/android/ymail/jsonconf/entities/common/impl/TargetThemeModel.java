/*
 * Decides whether the selected account's custom theme is targeted, using a theme_visible allow
 * list and a theme_invisible block list mapped from JSON. isTargetTheme finds the selected account
 * through the application's account use case and reads its custom theme from AccountConfigHolder.
 * It then tests that theme against each non-empty list with checkVisibleTheme. isThemeJsonVal
 * reports whether either list was present at all.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities.common.impl;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.common.ITargetTheme;

import account.AccountModel;

import app.mail.AccountConfigHolder;

import app.mail4.ReturnFlowValueController;

public class TargetThemeModel implements ITargetTheme, Serializable {

    @SerializedName("theme_visible")
    private String[] mThemeVisible;
    @SerializedName("theme_invisible")
    private String[] mThemeInvisible;

    @Override
    public boolean checkVisibleTheme(String[] themes, String currentThemeName, boolean isVisibleModel) {
        boolean result = !isVisibleModel;
        for (String theme : themes) {
            if (null != theme && theme.equals(currentThemeName)) {
                result = isVisibleModel;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isTargetTheme(Context context) {
        if(null == context) return false;
        // Stays null when no account is selected, and that null is still passed to
        // resolveAccountStoreForApp.
        String accountName = null;
         AccountModel accountModel = ReturnFlowValueController.getSelectedAccountModel(((YMailApplication)YMailApplication.requireApplication()).getAccountUseCase().get());
        if (null != accountModel) {
            accountName = accountModel.getAccountName();
        }
        String currentThemeName = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountName).getCustomTheme();

        // With neither list the theme is targeted; when both lists are non-empty, the block-list
        // result overwrites the allow-list result.
        boolean result = true;
        if(null != mThemeVisible && mThemeVisible.length > 0) {
            result = checkVisibleTheme(mThemeVisible, currentThemeName, true);
        }
        if(null != mThemeInvisible && mThemeInvisible.length > 0) {
            result = checkVisibleTheme(mThemeInvisible, currentThemeName, false);
        }
        return result;
    }

    @Override
    public boolean isThemeJsonVal() {
        return null != mThemeVisible || null != mThemeInvisible;
    }
}
