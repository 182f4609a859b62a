/*
 * Drives theme catalog refreshes and theme archive downloads for one account, acting as the
 * ThemeListener of its own ThemeModelLoader. refresh loads the catalog through TaskExecutor, and
 * applyResult posts the grouped list to the main thread. When the account's custom theme is
 * missing from the catalog, applyResult resets the account to the default theme. downloadTheme
 * fetches a zip archive through a ThemeFileCache into the theme's directory, or into a "_tmp"
 * sibling when the theme is already installed. onDownloadResponse checks the returned hash against
 * the catalog before installing, refetching the catalog once on a mismatch. Installing writes an
 * update marker and saves the theme name, id, type and number to the account's prefs.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import account.AccountModel;

import app.account.AccountUseCase;
import app.http3.RequestContext;
import app.http3.HttpResponse;
import app.loader.CachedModelLoader;
import app.loader.ModelLoader;
import app.log.ThemeNumber;
import app.mail.AccountConfigHolder;
import app.mail.migration.ThemeFileCache;
import app.mail4.ReturnFlowValueController;
import app.prefs.AppPrefs;
import app.request.TaskExecutor;
import app.theme.ThemeSelector;
import app.util.HttpUtils;
import app.util.ToastUtils;
import app.web.ScrollableView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;

public class ThemeUpdateHandler extends ThemeModelLoader.SimpleThemeListener {
    /**
     * Application context, used for every theme file path so that files resolve the same way
     * whichever context a caller passes in.
     */
    protected Context context;
    protected AccountModel account;
    /**
     * Created lazily by getModelLoader and dropped by clearReferences.
     */
    protected ThemeModelLoader themeModelLoader;
    /**
     * Replaced by createDownloader on each download. isDownloading and cancelDownload only see the
     * most recent one.
     */
    protected ThemeFileCache downloader;
    protected Runnable refreshTask;
    private AccountUseCase settings;

    public ThemeUpdateHandler(Context context, AccountModel account, AccountUseCase settings) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.account = account;
        this.settings = settings;
    }

    @Override
    public void onErrorCode(int error) {
    }

    /**
     * The catalog map is grouped by type on the calling thread, while the account check, the reset
     * and onThemeListLoaded run later on the main thread.
     */
    protected void applyResult(
            final YMailDynamicThemeResult root,
            final Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> themes,
            boolean updated) {
        final Map<String, List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo>> map = themes == null ? null :
                YMailDynamicThemeResult.groupThemesByType(themes.values());
        Runnable view = new Runnable() {
            @Override
            public void run() {
                AccountModel selected = ReturnFlowValueController
                        .getSelectedAccountModel(settings);
                if (selected == null) {
                    return;
                }
                // Results are dropped when the user has switched accounts since the load started,
                // so one account's catalog never resets another account's theme.
                if (account.getAccountId().getValue() != selected.getAccountId().getValue()) {
                    return;
                }
                final String current = getCurrentThemeName();
                // A reset needs a current custom theme that is absent from the catalog and a
                // stored dynamic theme type. root.getTheme(current) may be null here, in which
                // case resetToDefault falls back to the current theme name.
                if (!TextUtils.isEmpty(current)
                        && themes != null && themes.get(current) == null) {
                    if (!TextUtils.isEmpty(getUserKey())) {
                        resetToDefault(root.getTheme(current));
                    }
                }
                onThemeListLoaded(map);
            }
        };
        TaskExecutor.postToMain(view);
    }

    protected void onThemeListLoaded(Map<String, List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo>> themes) {
    }

    protected void showError(int resId) {
        throw null;
    }

    protected void showServerError(int line) {
        throw null;
    }

    protected void showThemeReset(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo cur) {
        ToastUtils.showLongToast(context, 2131820996);
    }

    /**
     * Bit flags for a single download, with bit 4 derived from whether the theme was already on
     * disk. For example, new DownloadState(1, true) holds 5, so isForced is true.
     */
    public static class DownloadState {
        private int flags;

        public DownloadState(int flags) {
            this.flags = flags;
        }

        public DownloadState(int flags, boolean update) {
            // bit 4 marks that an installed theme is being replaced
            this(update ? (flags | 4) : flags);
        }

        /**
         * True when any bit of candidate is set in flags. For example, flags 5 gives true for
         * candidates 4 and 1 and false for 2.
         */
        public boolean hasFlag(int candidate) {
            return (candidate & getFlags()) > 0;
        }

        public int getFlags() {
            return flags;
        }

        public boolean isForced() {
            return hasFlag(4);
        }

    }

    protected void onBeforeDownload(
            Context context, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme,
            DownloadState state) {
    }

    /**
     * Writes an empty ".update<hash>" marker into the installed theme directory for the catalog's
     * archive hash, then saves the theme as the account's choice.
     */
    protected void installTheme(
            YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme, DownloadState state) {
        String name = theme.getName();
        YMailDynamicThemeUtils.createUpdateMarker(context, name,
                YMailDynamicThemeResult.getArchiveHash(context, theme.getResourceInfo()));
        saveThemeSetting(name, theme.getThemeId(), theme.getType(), new ThemeNumber(theme.getNumber()));
    }

    protected void onNoTheme() {
    }

    /**
     * Invalidates the catalog, reloads it through TaskExecutor, and compares the downloaded hash
     * with the fresh entry. On a match the theme is applied inside the task. On a mismatch an
     * error is shown and the download is deleted. The method returns false, so its caller never
     * applies the theme a second time.
     */
    protected boolean refetchTheme(
            final String name, final String hash, final DownloadState state) {
        final ThemeModelLoader loader = createModelLoader();
        if (loader == null) {
            return false;
        }
        loader.invalidate();
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private YMailDynamicThemeResult result;
            @Override
            public boolean shouldRun() {
                // The reload happens in shouldRun, and runTask works on the result captured there.
                result = (YMailDynamicThemeResult) loader.getCurrentResult();
                return true;
            }

            @Override
            public void runTask() {
                boolean retry = false;
                if (result != null) {
                    // The refreshed catalog is also pushed through applyResult, so the theme list
                    // and the reset check reflect the new data.
                    loadThemeResult(result, true);
                    YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme = result.getTheme(name);
                    if (theme != null && hash.equals(YMailDynamicThemeResult
                            .getArchiveHash(context, theme.getResourceInfo()))) {
                        applyDownloadedTheme(theme, state);
                    } else {
                        retry = true;
                    }
                } else {
                    retry = true;
                }

                if (retry) {
                    showError(2131821127);
                    String saved = name;
                    // A forced download was written to the "_tmp" directory, so that directory is
                    // the one removed and the installed copy is kept.
                    if (state != null && state.isForced()) {
                        saved += "_tmp";
                    }
                    YMailDynamicThemeUtils.deleteTheme(context, saved);
                }
            }
        });
        return false;
    }

    /**
     * Moves the "_tmp" download over the installed theme and returns false when there is no "_tmp"
     * directory or the rename fails. The installed copy is deleted before the rename is attempted.
     */
    protected boolean replaceThemeFile(String name) {
        File tmp = YMailDynamicThemeUtils.getThemeFile(context, name + "_tmp");
        if (tmp == null || !tmp.exists()) {
            return false;
        }
        YMailDynamicThemeUtils.deleteTheme(context, name);
        return tmp.renameTo(YMailDynamicThemeUtils.getThemeFile(context, name));
    }

    protected void applyDownloadedTheme(
            YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme, DownloadState state) {
        // Only an upgrade needs the "_tmp" swap. A fresh download was written under the theme's
        // own name and is installed directly.
        boolean replace = state != null && state.isForced();
        if (replace && !replaceThemeFile(theme.getName())) {
            showError(2131820648);
            return;
        }
        installTheme(theme, state);
    }

    protected void onDownloadResponse(
            HttpResponse response, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme,
            final DownloadState state) {
        // A cancelled or replaced downloader makes this a no-op, so cancelDownload suppresses both
        // errors and installation.
        if (!isDownloading() || theme == null) {
            return;
        }
        if (!HttpUtils.isHttpOk(response)) {
            // A null response is treated as status -1 and takes the generic error branch.
            int code = (response == null ? -1 : response.getStatusCode());
            if (code == 401) {
                try {
                    // On a 401 the body is expected to be a decimal number for showServerError.
                    // Any decoding or parsing failure falls back to the generic error.
                    showServerError(Integer.parseInt(HttpUtils.decodeUtf8(response.getResponse())));
                } catch (Exception e) {
                    showError(2131821440);
                }
            } else {
                showError(2131821440);
            }
            return;
        }
        final String name = theme.getName();
        String hash = response.getText();
        // The response body is the server's hash of the archive. An empty body skips the check,
        // and a matching hash means the catalog entry is current.
        boolean ready = TextUtils.isEmpty(hash) || hash.equals(
                YMailDynamicThemeResult.getArchiveHash(context, theme.getResourceInfo()));
        // Since refetchTheme returns false, the theme is applied here only when the hash check
        // passed. Otherwise applying is left to the refetch task.
        if (ready || refetchTheme(name, hash, state)) {
            applyDownloadedTheme(theme, state);
        }
    }

    /**
     * Returns early when the theme has no name or no archive URL. The state records an upgrade
     * when a directory or file with the theme's name already exists. The response is handled by
     * onDownloadResponse once the task finishes.
     */
    public void downloadTheme(
            Context context, final YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme,
            ScrollableView sse, int flags, AccountModel account) {
        if (theme == null) {
            return;
        }
        String name = theme.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String url = YMailDynamicThemeResult.getArchiveUrl(context, theme.getResourceInfo());
        if (url == null) {
            return;
        }

        File file = YMailDynamicThemeUtils.getThemeFile(this.context, name);
        boolean upgraded = file != null && file.exists();
        final DownloadState state = new DownloadState(flags, upgraded);
        onBeforeDownload(context, theme, state);
        if (upgraded) {
            name += "_tmp";
            // remove existing tmp file
            YMailDynamicThemeUtils.deleteTheme(this.context, name);
        }

        // The name may carry the "_tmp" suffix, so the downloader writes beside the installed
        // theme instead of over it.
        final ThemeFileCache downloader = createDownloader(context, sse, name, account);
        final RequestContext request = HttpUtils.createRequest(url, "application/zip");
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {
            private HttpResponse response;

            @Override
            public boolean shouldRun() {
                // The response is captured in shouldRun and handled in runTask.
                response = downloader.execute(request);
                return true;
            }

            @Override
            public void runTask() {
                onDownloadResponse(response, theme, state);
            }
        });
    }

    public void cancelDownload() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    protected String getCurrentThemeName() {
        return getAccountSettings().getCustomTheme();
    }

    protected String getUserKey() {
        return getAccountSettings().getDynamicThemeType();
    }

    /**
     * The current custom theme name doubles as the loader's cache key, and this handler receives
     * its callbacks.
     */
    protected ThemeModelLoader createModelLoader() {
        SharedPreferences prefs = AccountConfigHolder.INSTANCE.getConfig().getPrefs();
        return new ThemeModelLoader(context, prefs, "https://appload.mail.example/android/theme/index.json",
                getCurrentThemeName(), this);
    }

    public ThemeModelLoader getModelLoader() {
        if (themeModelLoader == null) {
            themeModelLoader = createModelLoader();
        }
        return themeModelLoader;
    }

    /**
     * The task is built once and reused, so later refreshes keep the loader captured the first
     * time until clearReferences clears both.
     */
    public void refresh() {
        if (refreshTask == null) {
            final ThemeModelLoader loader = getModelLoader();
            if (loader == null) {
                return;
            }
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    loadThemeResult(
                            (YMailDynamicThemeResult) loader.load(), false);
                }
            };
        }
        TaskExecutor.execute(refreshTask);
    }

    public boolean isDownloading() {
        return downloader != null && !downloader.isCancelled();
    }

    /**
     * After this call, the next getModelLoader or refresh builds a fresh loader and task.
     */
    public void clearReferences() {
        themeModelLoader = null;
        refreshTask = null;
    }

    public boolean isModelCached() {
        ModelLoader loader = getModelLoader();
        return loader != null && loader.isCached();
    }

    public boolean isCatalogCached() {
        CachedModelLoader<YMailDynamicThemeResult> loader = getModelLoader();
        return loader != null && loader.isCacheValid();
    }

    protected ThemeFileCache createDownloader(
            Context context, ScrollableView sse, String name, AccountModel account) {
        downloader = new ThemeFileCache(context, sse, name, account);
        return downloader;
    }

    /**
     * Deletes the theme directory, using the given theme's name or else the current custom theme
     * name. It then stores "default" with no id or type and the selector's default theme number,
     * and shows a toast.
     */
    public void resetToDefault(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme) {
        String name = theme != null ? theme.getName() : getCurrentThemeName();
        YMailDynamicThemeUtils.deleteTheme(context, name);
        saveThemeSetting("default", null, null, ThemeSelector.INSTANCE.defaultTheme());
        showThemeReset(theme);
    }

    /**
     * The matched current theme is deleted and the account is reset to the default theme.
     */
    @Override
    protected void onThemeSelected(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme) {
        resetToDefault(theme);
    }

    /**
     * The theme map is built with null filters and 0L. A null result or missing context goes to
     * onNoTheme instead.
     */
    protected void loadThemeResult(YMailDynamicThemeResult result, boolean updated) {
        if (result != null && context != null) {
            applyResult(result, YMailDynamicThemeResult.buildThemeMap(
                    context, result.getThemes(), null, null, 0L), updated);
            return;
        }
        onNoTheme();
    }

    protected AppPrefs getAccountSettings() {
        return AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(account.getAccountName());
    }

    protected void onCharacterTypeFound() {
        throw null;
    }

    protected void onOriginalTypeFound() {
        throw null;
    }

    /**
     * When both types are present, the original callback runs before the character callback.
     */
    @Override
    protected void onThemeTypesFound(Set<String> types) {
        if (types == null) {
            return;
        }
        if (types.contains("original")) {
            onOriginalTypeFound();
        }
        if (types.contains("character")) {
            onCharacterTypeFound();
        }

    }

    /**
     * Writes all four theme settings to the account's prefs in one call, so name, id, type and
     * number stay consistent.
     */
    public void saveThemeSetting(
            String name, String id, String type, ThemeNumber number) {
        YMailDynamicThemeUtils.setThemeInfo(getAccountSettings(), name, id, type, number);
    }
}
