package jp.co.weltalin.cybevio.sso;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.login.sdk.LoginEventTracker;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import auth.storage.DataStorage;
import jp.co.weltalin.cybevio.YJLoginManager;
import logout.LogoutCallback;

/**
 * Logs the current login YID out in a loader and finishes with RESULT_OK on success, else
 * RESULT_CANCELED; the login manager's notification is told the result, with the logout type the
 * intent names (the delete-ID screen waits for it). Subclasses may hand in their own loader
 * through onCreateLoader.
 */
public class LogoutInvisibleActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean> {

    private static final int LOADER_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new LogoutLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean success) {
        setResult(Boolean.TRUE.equals(success) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        LogoutTypeDetail type = LogoutTypeDetail.fromValue(String.valueOf(getIntent().getStringExtra(LogoutTypeDetail.class.getSimpleName())));
        LoginEventTracker notification = YJLoginManager.getInstance().getNotification();
        if (notification != null) {
            if (Boolean.TRUE.equals(success)) {
                notification.onLogoutSuccess(type != null ? type : LogoutTypeDetail.NORMAL);
            } else {
                notification.onLogoutFailure(type != null ? type : LogoutTypeDetail.NORMAL);
            }
        }
        finish();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
        // The result is read once in onLoadFinished; nothing else holds it.
    }

    /**
     * Runs YJLoginManager.logout for the current login YID; no login YID counts as a failure.
     */
    static class LogoutLoader extends AsyncTaskLoader<Boolean> {

        LogoutLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public Boolean loadInBackground() {
            Context context = getContext();
            String yid = DataStorage.getInstance().getLoginYid(context);
            if (yid == null) {
                return false;
            }
            // The logout of the current login answers before logout returns.
            final boolean[] result = {false};
            YJLoginManager.getInstance().logout(context, yid, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    result[0] = true;
                }

                @Override
                public void onFailure() {
                    result[0] = false;
                }
            });
            return result[0];
        }
    }
}
