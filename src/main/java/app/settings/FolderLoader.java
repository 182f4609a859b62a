/*
 * Moves the fragment's selected mails, grouped by source folder, into the folder given at
 * construction, and loadFolder creates it. With showProgress set, the fragment switches to LOADING
 * and calls onRemindAction before the move runs.
 */
package app.settings;

import app.account6.FolderModel;
import app.prefetch.PrefetchLoader;

class FolderLoader extends SearchResultFragment.MessageLoader {

    final SearchResultFragment fragment;
    final FolderModel folder;
    final boolean showProgress;

    FolderLoader(SearchResultFragment fragment, FolderModel folder, boolean showProgress) {
        fragment.super();
        this.fragment = fragment;
        this.folder = folder;
        this.showProgress = showProgress;
    }

    @Override
    protected void performTask() {
        if (showProgress) {
            fragment.setLoadState(PrefetchLoader.LoadState.LOADING);
            fragment.onRemindAction(null);
        }
        super.performTask();
    }

    @Override
    protected void complete() {
        // The adapter's fid map is rebuilt before the base completion runs.
        fragment.getAdapter().reloadFidMap();
        super.complete();
    }

    @Override
    protected FolderModel createFolder() {
        // MessageLoader.getFolder caches this value, and a null folder makes createItem build no
        // move.
        return folder;
    }
}
