/*
 * An Observer that forwards each emitted value, cast to Resource, to
 * MessageDetailFragment.onResourceChanged. It passes along the fragment, flag, file, activity,
 * account, strings and callback that were captured at construction.
 */
package app.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import account.AccountModel;

import jp.co.weltalin.android.common.widget.Callback;
import app.folder.Resource;

import java.io.File;

public final class ResultObserver implements Observer {
    public final MessageDetailFragment repository;
    public final boolean forceReload;
    public final File cacheFile;
    public final FragmentActivity activity;
    public final AccountModel settings;
    public final String key;
    public final String tag;
    public final Callback callback;

    public ResultObserver(MessageDetailFragment repository, boolean forceReload, File cacheFile, FragmentActivity activity, AccountModel settings, String key, String tag, Callback callback) {
        this.repository = repository;
        this.forceReload = forceReload;
        this.cacheFile = cacheFile;
        this.activity = activity;
        this.settings = settings;
        this.key = key;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each emitted value must be a Resource, or the cast throws. The captured fields are
        // passed unchanged on every emission.
        MessageDetailFragment.onResourceChanged(this.repository, this.forceReload, this.cacheFile, this.activity, this.settings, this.key, this.tag, this.callback, (Resource) obj);
    }
}
