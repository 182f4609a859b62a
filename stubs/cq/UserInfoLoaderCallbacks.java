// Stand-in for the login SDK's deep-link session login: the loader that sends another app's ID
// token to the login service for a session of this app. That service is not reachable from this
// build, so the loader always ends in onFailure and no session is ever made.
package cq;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

public class UserInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Boolean> {

    private final Context context;
    private final SLoginCallback callback;

    public UserInfoLoaderCallbacks(Context context, SLoginCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new SessionLoader(context);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean success) {
        if (Boolean.TRUE.equals(success)) {
            callback.onSuccess();
        } else {
            callback.onFailure("session login is not available");
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
        // The result was handed on in onLoadFinished; nothing is held.
    }

    private static final class SessionLoader extends AsyncTaskLoader<Boolean> {

        SessionLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public Boolean loadInBackground() {
            // No login service answers in this build.
            return false;
        }
    }
}
