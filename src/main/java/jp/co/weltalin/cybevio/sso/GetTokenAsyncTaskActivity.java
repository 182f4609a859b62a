/*
 * A login activity that resynchronizes the login state. On creation it first deletes the stored
 * account data for the current login YID. It then starts an AuthorizationFlow with prompt "none"
 * if YJLoginManager reports a valid session, and otherwise finishes at once. Cancel, error and
 * no-session paths all finish with ULT and without a toast.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.YJLoginManager;

import app.login.sdk.AuthorizationFlow;

import auth.storage.DataStorage;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class GetTokenAsyncTaskActivity extends LoginBaseActivity  {

    private static final String TAG3 = GetTokenAsyncTaskActivity.class.getSimpleName();

    @Override
    public void onCancel2() {
        finishLogin(true,false);
    }

    @Override
    protected SSOLoginTypeDetail getLoginType() {
        return SSOLoginTypeDetail.CYBEVIO_LOGIN;
    }

    @Override
    protected String getLoadingMessage() {
        // Overrides the base text; the base onCreate shows it before onPostCreate runs.
        return "Yahoo! JAPAN ID\nログイン情報の同期中";
    }


    /**
     * Removes both the account data and the account-key entry of the stored login YID; when no
     * login YID is stored, nothing changes.
     */
    private void clearLoginYid() {
        DataStorage dataStorage = DataStorage.getInstance();
        Context context = getApplicationContext();
        String loginYid = dataStorage.getLoginYid(context);
        if (!TextUtils.isEmpty(loginYid)) {
            dataStorage.clearAccountData(context, loginYid);
            dataStorage.deleteLoginYidAccountKey(context, loginYid);
        }
    }

    @Override
    public void onLoginError(final YJLoginException error) {
        finishLogin(true,false);
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Clearing runs before the session check, so the old account data is gone even when the
        // activity then finishes without logging in.
        clearLoginYid();
        if(!YJLoginManager.isSessionValid(this)) {
            CybeVioLogger.debug(TAG3, "not have NCookie.");
            finishLogin(true,false);
            return;
        }
        AuthorizationFlow loginHelper = new AuthorizationFlow(this, this, "none", getLoginType());
        loginHelper.startLogin();
    }
}
