/*
 * Shows a three-page tabbed screen for picking a mail theme, and downloads dynamic themes through
 * a nested ThemeUpdateHandler subclass whose callbacks feed theme lists into the two dynamic tabs
 * and progress into the download dialog (id 1029). That dialog first previews the theme. Its
 * positive button then swaps in progress views and starts the download, and the install callback
 * marks the dialog arguments as finished. Preview and promotion images come from a lazily started
 * ImageUrlLoader, are kept in a small drawable cache, and are routed by the tag on the dialog's
 * ImageView. Tabs with unseen themes get a dot that is recorded as seen in settings once the user
 * leaves them. When the screen closes, a theme-update broadcast is sent at most once if the theme
 * changed since onCreate.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import account.AccountModel;
import app.ui.DynamicThemeAdapter;
import app.ui.ThemeListAdapter2;
import app.mail.util.AppUtils;
import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;
import app.mail.migration.ImageUrlLoader;
import app.progress.LinearProgressMonitor;
import app.settings.DefaultMessageDetailPagerFragment;
import app.settings.DynamicThemeListFragment;
import app.settings.PlaceholderFragment;
import app.settings.StatefulListFragment;
import app.settings.ThemeListFragment;
import app.settings.ThemeSelectFragment;
import app.log.ThemeNumber;
import app.request.TaskExecutor;
import app.strings.MailStrings;
import app.dialogs.AccountDialogFragment;
import app.dialogs.Dialogs;
import app.account.AccountUseCase;
import app.util.DrawableUtils;
import app.util.FragmentUtils;
import app.util.BitmapUtils;
import app.util.ImageViewUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.ViewUtils;
import app.worker.ImageQueueWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.IYMailThemeModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult.YMailDynamicThemeBaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult.YMailDynamicThemePromotionInfo;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler.DownloadState;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

/**
 * テーマ一覧の画面を扱うActivity
 *
 */
public class YMailThemeListActivity extends YMailAbstractTabActivity
                                    implements ThemeListFragment.ThemeSelectionListener,
                                               ImageQueueWorker.ImageListener {

    /**
     * Captured right after super.onCreate and compared by isThemeChanged against the live setting;
     * it holds the value of getDynamicThemeName, despite the field name.
     */
    private String initialThemeId; // at start
    /**
     * Set only by sendThemeUpdateBroadcast; onDestroy skips finishWithResult when it is already
     * true, so finish followed by destroy does not broadcast twice.
     */
    private boolean themeUpdateSent; // テーマ更新を通知済みか
    /**
     * Created on first use by installTheme; isThemeChanged treats a reinstall of the starting
     * theme as a change.
     */
    private Set<String> downloadedThemeNames; // names downloaded
    /**
     * Created and started on the executor by the first requestThemeImage call, and stopped in
     * onDestroy.
     */
    private ImageUrlLoader imageLoader;
    /**
     * Holds the character list only while its page fragment does not exist yet (updateTabThemes
     * returns the list in that case), so createPagerAdapter can hand it to the page as preloaded
     * arguments.
     */
    private List<YMailDynamicThemeBaseInfo> characterThemes;
    private List<YMailDynamicThemeBaseInfo> originalThemes;
    /**
     * Page index last seen as selected; onPageSelected compares it with the new page to clear the
     * dot of the page being left.
     */
    private int selectedTab;
    /**
     * ImageView in the download dialog. Its tag is either the preview URL string or a promotion
     * info object, and onImageLoaded uses it to decide where a loaded image goes. It is nulled
     * when the dialog is dismissed.
     */
    private ImageView promotionImage;
    /**
     * This and the next three view fields point into the open download dialog; all four are nulled
     * in onDialogDismissed, and every user null-checks them first.
     */
    private TextView cancelButton;
    private View progressView;
    private View promotionContainer;
    private TextView progressMessage;
    /**
     * Maps image URL to loaded drawable. onImageLoaded empties it (recycling bitmaps) once it
     * holds two entries, so it never grows past two.
     */
    private Map<String, Drawable> drawableCache;
    private ThemeUpdateHandler themeLoader;
    /**
     * Tab indices whose tab view currently shows the new-item dot, kept in step with
     * setTabDrawable.
     */
    private Set<Integer> indicatorTabs;

    /**
     * 動的テーマのダウンロード用Task
     */
    private final class ThemeDownloadTask extends ThemeUpdateHandler {

        /**
         * ダウンロードが成功した場合の処理
         * @param theme 動的テーマ
         * @param result ダウンロード状態
         */
        @Override
        protected void installTheme(final YMailDynamicThemeBaseInfo theme,
                                    final DownloadState result) {
            // Each dialog view can be null here if the dialog was dismissed before the download
            // finished, so every update is guarded.
            if (cancelButton != null) {
                cancelButton.setText(2131821028);
            }

            if (progressMessage != null) {
                progressMessage.setText(2131821927);
            }

            // The parent of the progress indicator is hidden, so the indicator's surrounding views
            // go with it.
            if (progressView != null) {
                final ViewParent progressParent = progressView.getParent();
                if (progressParent instanceof View) {
                    ViewUtils.setVisibility((View) progressParent, View.GONE);
                }
            }

            // The name is recorded before super.installTheme, so isThemeChanged already sees the
            // reinstall.
            final String name = theme.getName();
            if (downloadedThemeNames == null) {
                downloadedThemeNames = new HashSet<>();
            }
            downloadedThemeNames.add(name);
            super.installTheme(theme, result);

            // Reloads every tab with the new theme name, then selects the theme by ID in the
            // current tab's adapter.
            YMailThemeListActivity.this.reloadThemes(name);
            selectThemeInTab(theme.getThemeId());

            // Marking download_status as 1 and making the dialog cancelable changes later
            // behaviour: a recreated dialog dismisses itself in onDialogViewCreated, and its
            // negative button logs a close instead of cancelling and deleting the theme.
            final AccountDialogFragment ad = (AccountDialogFragment) FragmentUtils.findFragmentAs(
                    YMailThemeListActivity.this,
                    getThemeDialogId(),
                    AccountDialogFragment.class);
            if (ad != null) {
                Bundle args = ad.getArguments();
                ad.setCancelable(true);
                if (args != null) {
                    args.putInt("download_status", 1);
                }
            }
            notifyThemeDownloaded(name);
        }

        /**
         * 現在の動的テーマを選択状態にする
         * @param themeId 選択状態のテーマID
         */
        private void selectThemeInTab(final String themeId) {
            // Selection applies only to the page currently shown; when that page is not a
            // DynamicThemeListFragment, nothing is selected.
            final ThemeListAdapter2 adapter = getThemeFragment();
            if (adapter != null) {
                adapter.selectTheme(themeId);
            }
        }

        /**
         * ダウンロード完了をアダプタに通知する
         * @param themeName ダウンロードしたテーマ名
         */
        private void notifyThemeDownloaded(String themeName) {
            final DynamicThemeAdapter adapter = getThemeFragment();
            if (adapter != null) {
                adapter.removeLoadingName(themeName);
            }
        }

        /**
         * Any error code only schedules the error display on the tabs; refreshTabsDelayed itself
         * returns early while the model loader is still loading.
         */
        @Override
        public void onErrorCode(int e) {
            refreshTabsDelayed();
        }

        /**
         * エラーが起きた場合の処理
         * @param result 処理の結果
         */
        @Override
        protected void showError(final int result) {
            // The download dialog is dismissed before the error dialog opens. The message resource
            // is formatted with the account name.
            FragmentDialogs.dismissDialog(YMailThemeListActivity.this, getThemeDialogId());
            YMailThemeListActivity.this.showErrorDialogSimple(2131820643,
                        YMailThemeListActivity.this.getString(result, account.getAccountName())
            );
        }

        /**
         * サーバーエラーが返却された場合の処理
         * @param result サーバーから返された処理コード
         */
        @Override
        protected void showServerError(final int result) {
            FragmentDialogs.dismissDialog(YMailThemeListActivity.this, getThemeDialogId());
            Dialogs.showAuthErrorDialog(
                        YMailThemeListActivity.this, result, account, YMailThemeListActivity.this.getScreen()
            );
        }

        /**
         * リスト取得した後の処理
         * @param resultSet サーバーのリストを種別ごとにグループ化したマップ
         */
        @Override
        protected void onThemeListLoaded(
                final Map<String, List<YMailDynamicThemeBaseInfo>> resultSet) {
            // A missing map or key passes null to updateTabThemes, which clears that tab's list.
            List<YMailDynamicThemeBaseInfo> original = null;
            List<YMailDynamicThemeBaseInfo> character = null;
            if (resultSet != null) {
                original = resultSet.get("original");
                character = resultSet.get("character");
            }
            // The map key "original" goes to tab 1 and "character" goes to tab 2, the same mapping
            // that getDefaultTabIndex uses.
            originalThemes = updateTabThemes(original, 1);
            characterThemes = updateTabThemes(character, 2);
        }

        /**
         * ダウンロード前にプロモーション情報を表示する
         */
        @Override
        protected void onBeforeDownload(final Context context,
                                        final YMailDynamicThemeBaseInfo selectedTheme,
                                        final DownloadState beforeResult) {
            // Runs the base step first, then points the dialog image at the theme's promotion, so
            // the banner replaces the preview while downloading.
            super.onBeforeDownload(context, selectedTheme, beforeResult);

            bindPromotionInfo(selectedTheme);
        }

        /**
         * テーマリセット時に各タブを再読み込みする
         */
        @Override
        protected void showThemeReset(final YMailDynamicThemeBaseInfo selectedTheme) {
            // Tabs are reloaded with no downloaded name before the base class handles the reset.
            reloadThemes(null);

            super.showThemeReset(selectedTheme);
        }

        /**
         * キャラクタータブに新着ドットを表示する
         */
        @Override
        protected void onCharacterTypeFound() {
            // The dot is drawn without checking the confirmed flag, unlike updateTabThemes.
            showTabIndicator(2);
        }

        /**
         * オリジナルタブに新着ドットを表示する
         */
        @Override
        protected void onOriginalTypeFound() {
            showTabIndicator(1);
        }

        /**
         * テーマ一覧の取得結果を種別ごとに振り分ける
         * @param currentTheme サーバーから取得した結果
         * @param isSettingsScreen 取得時のフラグ
         */
        @Override
        protected void loadThemeResult(final YMailDynamicThemeResult currentTheme,
                                             final boolean isSettingsScreen) {
            final SparseArray<List<YMailDynamicThemeBaseInfo>>  results;

            // Only index 1 of the classified result is applied here; the base class handles the
            // rest.
            results = YMailDynamicThemeResult.classifyThemes(YMailThemeListActivity.this,
                    currentTheme,
                    currentTheme,
                    getCurrentThemeName());
            // groupThemes may return null; then only the base class handled the result. This runs on
            // the refresh's worker thread, so the tab is updated on the main thread, before the list
            // that the base class posts there.
            if (null != results) {
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        originalThemes = updateTabThemes(results.get(1), 1);
                    }
                });
            }
            super.loadThemeResult(currentTheme, isSettingsScreen);
        }

        /**
         * テーマダウンロードダイアログのタグ
         * @return ダイアログのタグ
         */
        private String getThemeDialogId() {
            // Same tag that onDialogButtonClick and getDownloadingThemeName use for the download
            // dialog.
            return String.valueOf(1029);
        }

        /**
         * 現在のタブのアダプタを返す
         * @return 現在選択中のタブのアダプタ
         */
        private DynamicThemeAdapter getThemeFragment() {
            // Looks up the fragment for the current page position; tab 0 or a page not yet created
            // gives null, and callers then skip their update.
            final int current = YMailThemeListActivity.this.getCurrentPosition();
            final StatefulListFragment f;
            f = YMailThemeListActivity.this.findFragment(current, DynamicThemeListFragment.class);
            return (null == f) ? null : (DynamicThemeAdapter) f.getAdapter();
        }

        /**
         * Private, so getThemeLoader is the only place that creates the handler.
         */
        private ThemeDownloadTask(Context context, AccountModel account, final AccountUseCase accountUseCase) {
            super(context, account, accountUseCase);
        }
    }

    /**
     * 画像の読み込みを要求する
     * @param key 画像のキー
     */
    private void requestThemeImage(final String key) {
        // Empty or null keys are dropped, so the loader never receives them.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The loader bounds images to a square twice the longer screen side, e.g. a 1920 px longer
        // side gives 3840 x 3840. It is started once and then reused for every push.
        if (imageLoader == null) {
            final Context context = getApplicationContext();
            final int size = ScreenUtils.getLongerSide(context) * 2;
            final BitmapUtils.ResizeOptions options = new BitmapUtils.ResizeOptions();
            options.setWidthAndHeight(size, size);
            imageLoader = YMailDynamicThemeUtils.createThemeDownloader(context, options, this);
            TaskExecutor.execute(imageLoader);
        }
        imageLoader.push(key);
    }

    /**
     * 現在選択されたテーマを返す
     * @return 選択されたテーマ
     */
    private String getCurrentThemeId() {
        // Reads the current account's saved theme name; a dummy account is used when none is
        // signed in.
        return getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getDynamicThemeName();
    }

    /**
     * 処理を終了する際に選択されたテーマをアプリに適応する
     */
    private void finishWithResult() {
        // With no change there is no result and no broadcast. finish() and onDestroy both call
        // this method, and the themeUpdateSent flag stops a second broadcast.
        if (!isThemeChanged()) {
            return;
        }

        setResult(RESULT_OK);
        sendThemeUpdateBroadcast();
    }

    /**
     * ダウンロード処理
     * @param di リスナー
     * @param dialogArgs 引数
     * @param which ユーザーが選択した値
     * @param selectedTheme ユーザーが選択したテーマ
     * @return ダウンロードを開始したか
     */
    private boolean handleDownloadDialogButton(DialogInterface di,
                                               DialogArguments<?> dialogArgs,
                                               int which,
                                               YMailDynamicThemeBaseInfo selectedTheme) {
        // Both branches log an event. Only the positive branch can return true, and only when
        // showDownloadProgress accepted the theme.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                final int ds;
                ds = dialogArgs.getIntArgument("download_status", 0);
                // Status 1 is written by installTheme. Any other status means a download may still
                // be running, or only the preview was shown.
                if (ds != 1) {
                    // A running download is cancelled, and the partly downloaded theme is deleted
                    // by name before the cancel is logged.
                    if (isThemeDownloading()) {
                        final ThemeUpdateHandler provider = getThemeLoader();
                        if (provider != null) {
                            provider.cancelDownload();
                        }
                        YMailDynamicThemeUtils.deleteTheme(YMailThemeListActivity.this, selectedTheme.getName());

                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(),
                                        "theme_download",
                                        "cancel",
                                        getDownloadingThemeName(),
                                        null,
                                        true);
                    } else {
                        Tracker.getInstance(YMailApplication.requireApplication())
                                .sendEventLog(getScreen(),
                                        "theme_preview",
                                        "close",
                                        null,
                                        null,
                                        true);
                    }
                } else {
                    Tracker.getInstance(YMailApplication.requireApplication())
                            .sendEventLog(getScreen(),
                                    "theme_download",
                                    "close",
                                    getDownloadingThemeName(),
                                    null,
                                    true);
                }
                return false;
            case DialogInterface.BUTTON_POSITIVE:
                final String theme = selectedTheme.getName();

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(),
                                "theme_preview",
                                "download",
                                theme,
                                null,
                                true);

                return showDownloadProgress(di, dialogArgs, selectedTheme);
        }
        return false;
    }

    /**
     * ダウンロード中の進捗UIを表示する
     * @param di リスナー
     * @param dialogArgs 引数
     * @param selectedTheme ユーザーが選択したテーマ
     * @return ダウンロードを開始したか
     */
    private boolean showDownloadProgress(DialogInterface di,
                                         DialogArguments<?> dialogArgs,
                                         YMailDynamicThemeBaseInfo selectedTheme) {
        // A null theme leaves the dialog unchanged and starts nothing.
        if (selectedTheme == null) {
            return false;
        }

        // The order matters: the positive button, title and one other view are hidden before the
        // progress views are shown, and the cancel button text is replaced. The found views are
        // stored in fields so installTheme can update them later.
        Dialogs.setDialogViewChecked(di,
                                    android.R.id.button1,
                                    View.GONE);
        Dialogs.setDialogViewChecked(di,
                                    2131297371,
                                    View.GONE);
        Dialogs.setDialogViewChecked(di,
                                    android.R.id.title,
                                    View.GONE);
        Dialogs.setDialogViewChecked(di,
                                    2131296833,
                                    View.VISIBLE);

        Dialogs.setDialogViewChecked(di,
                2131297790,
                View.VISIBLE);
        final View buttonCancel = Dialogs.findDialogView(di, android.R.id.button2);
        if (buttonCancel instanceof TextView) {
            cancelButton = (TextView) buttonCancel;
            cancelButton.setText(2131821033);
        }

        // The dialog cannot be cancelled while downloading; installTheme makes it cancelable again
        // when done.
        if (dialogArgs != null) {
            dialogArgs.setCancelable(false);
        }

        final View step = Dialogs.findDialogView(di, 2131296834);
        if (step instanceof TextView) {
            progressMessage = (TextView) step;
            progressMessage.setText(2131821571);
        }

        LinearProgressMonitor progressMonitor = null;
        final View progressIndicator = Dialogs.findDialogView(di, 2131296832);
        if (progressIndicator instanceof LinearProgressIndicator) {
            progressView = progressIndicator;
            // Each reported offset is added to the current one, e.g. current 30 plus reported 10
            // gives 40. This monitor is created only when the indicator view is a
            // LinearProgressIndicator; otherwise the download starts with a null monitor.
            progressMonitor = new LinearProgressMonitor(
                    (LinearProgressIndicator) progressIndicator) {

                @Override
                public void setScrollOffset(final int offset) {
                    super.setScrollOffset(offset + getScrollOffset());
                }
            };
        }

        final ThemeUpdateHandler tdl = getThemeLoader();

        if (tdl != null) {
            // Starts the download with the application context, a zero argument and the current or
            // dummy account.
            tdl.downloadTheme(getApplicationContext(),
                                selectedTheme,
                                progressMonitor,
                                0,
                                getCurrentAccountOrDummy());
        }

        Tracker.getInstance(YMailApplication.requireApplication())
                .sendEventLog(getScreen(),
                        "theme_download",
                        "show",
                        getDownloadingThemeName(),
                        null,
                        true);

        return true;
    }

    /**
     * 読み込みエラーをトーストと各タブに表示する
     */
    private void refreshTabsDelayed() {
        final ThemeUpdateHandler loader = getThemeLoader();
        // While the model loader is loading, no error is shown, because a load is still in
        // progress.
        if ((loader != null) && loader.getModelLoader().isLoading()) {
            return;
        }
        final boolean wasDisconnected;
        // Network state is read now, not when the delayed task runs, so the error state matches
        // the moment of failure.
        wasDisconnected = !AppUtils.isNetworkAvailable(this.getApplicationContext());

        TaskExecutor.postDelayed(new Runnable() {

            @Override
            public void run() {
                // After 100 ms a toast is shown, then tabs 1 and 2 show NETWORK_DISABLE when
                // offline or GENERAL_ERROR otherwise; tab 0 is left alone.
                makeToast(2131821440);

                showLoadError(getTabFragment(1),
                        wasDisconnected);
                showLoadError(getTabFragment(2),
                                wasDisconnected);
            }
        }, 100L);
    }

    /**
     * プロモーション画像をタップした時に指定されたURLを開く
     * @param urlString 開くURL
     */
    private void setPromotionClickUrl(final String urlString) {
        // Without a URL or an image view, any existing click listener is left unchanged.
        if (TextUtils.isEmpty(urlString) || promotionImage == null) {
            return;
        }

        final Uri uri = Uri.parse(urlString);

        promotionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeApplier.openUri(YMailThemeListActivity.this, uri);

                Tracker.getInstance(YMailApplication.requireApplication())
                        .sendEventLog(getScreen(),
                                "theme_download",
                                "image",
                                getDownloadingThemeName(),
                                null,
                                true);
            }
        });
    }

    /**
     * メッセージ一覧から起動された場合にテーマ更新を通知する
     */
    private void handleLaunchMessageList() {
        // Only when launched with launch_message_list and the theme is unchanged; if it changed,
        // finishWithResult sends the broadcast instead. In onDestroy this gives exactly one
        // broadcast.
        if (getIntent().getBooleanExtra("launch_message_list", false) && !isThemeChanged()) {
            sendThemeUpdateBroadcast();
        }
    }

    /**
     * テーマ情報を通知する
     */
    private void sendThemeUpdateBroadcast() {
        // The flag is set immediately, before the broadcast goes out 10 ms later on the executor.
        themeUpdateSent = true;
        TaskExecutor.postDelayed(new Runnable() {

            @Override
            public void run() {
                final Intent intent;
                intent = new Intent("jp.co.weltalin.android.ymail.action.APP_THEME_UPDATE");
                sendBroadcast(intent);
            }
        }, 10L);

    }

    /**
     * キャッシュ済みの画像があれば表示する
     *
     */
    private boolean showPromotionDrawable(final String key, final boolean hide) {
        // Returns whether a cached drawable for the key was found and shown, so callers know
        // whether to request it from the loader.
        final Drawable image;
        image = getPromotionDrawable(key);
        if (image != null) {
            setPromotionImage(image, hide);
            return true;
        }
        return false;
    }

    /**
     * 画像を表示する
     * @param image 表示する画像
     * @param locking プロモーション表示のログを送るか
     */
    private void setPromotionImage(final Drawable image, final boolean locking) {
        // Showing the image hides the placeholder container and scales the image to the dialog
        // width. The log is sent only when the second argument is true, which is the case for
        // promotion images.
        if (promotionImage == null) {
            return;
        }
        ViewUtils.setVisibility(promotionContainer, View.GONE);
        promotionImage.setImageDrawable(image);
        tintPromotionImage();

        if (locking) {
            Tracker.getInstance(YMailApplication.requireApplication())
                    .sendEventLog(getScreen(),
                            "promotion_while_theme_download_dialog",
                            "show",
                            null,
                            null,
                            false);
        }
    }

    /**
     * ImageUrlLoader からのキャンペーン情報
     *
     */
    private void applyPromotionInfo(final YMailDynamicThemePromotionInfo promotion,
                                    final String key,
                                    final Drawable image) {
        // Ignores images whose key is not the promotion's image URL, e.g. a late-arriving preview,
        // so it cannot replace the banner. onImageLoaded has already rejected a null key.
        if (promotion == null || promotionImage == null) {
            return;
        }

        if (!key.equals(promotion.getImageUrl())) {
            return;
        }

        setPromotionImage(image, true);
        setPromotionClickUrl(promotion.getLinkUrl());
    }

    /**
     * タブにテーマ一覧を設定する
     * @param items テーマ一覧
     * @param tab インデックス
     */
    private List<YMailDynamicThemeBaseInfo> updateTabThemes(
            final List<YMailDynamicThemeBaseInfo> items,
            final int tab) {
        // When the page fragment does not exist yet, the list is returned so the caller keeps it
        // for preloading. Otherwise the list goes to the fragment and null is returned, so the
        // cached list is dropped.
        final DynamicThemeListFragment f;
        f = findFragment(tab, DynamicThemeListFragment.class);
        if (null == f) {
            return items;
        }

        f.setThemes(items);

        // An empty or null list sets no dot.
        if (items == null || items.isEmpty()) {
            return null;
        }

        // The dot appears only if the matching settings flag says the tab has not been confirmed
        // yet.
        switch (tab) {
            case 1:
                if (!getSettings2().isOriginalThemeConfirmed()) {
                    showTabIndicator(tab);
                }
                break;
            case 2:
                if (!getSettings2().isCollaboThemeConfirmed()) {
                    showTabIndicator(tab);
                }
                break;
        }

        return null;
    }

    /**
     * タブを既読にする
     * @param tab 種別を表すインデックス
     */
    private void markTabSeen(int tab) {
        // Sets the confirmed flag checked by updateTabThemes, so the dot does not come back on the
        // next load. Index 0 has no flag.
        switch (tab) {
            case 1:
                getSettings2().setOriginalThemeConfirmed(true);
                break;
            case 2:
                getSettings2().setCollaboThemeConfirmed(true);
                break;
        }
    }

    /**
     * タブのアイコンを新着ドットに
     * @param tab 種別を表すインデックス
     */
    private void showTabIndicator(int tab) {
        // Builds an oval in the theme's stroke color, ringed by the surface color with a width
        // from a dimension resource, and uses it as the tab's left drawable.
        final int color = getDynamicTheme().getStrokeColor(this);
        final GradientDrawable dot = ThemeApplier.createThemedOvalDrawable(this, color);

        final int border = getDynamicTheme().getSurfaceColor(this);
        final int padding =
                ResourceUtils.getDimensionPixelSize(this.getApplicationContext(),
                        2131166076);
        dot.setStroke(padding, border);

        setTabDrawable(tab, dot);
    }

    /**
     * ドットを描画する
     * @param tab タブのインデックス
     * @param icon 表示するアイコン、消す場合はnull
     */
    private void setTabDrawable(final int tab, final Drawable icon) {
        final View tabView = getTabView(tab);

        // Tabs without a TextView get neither a drawable nor an indicatorTabs update.
        if (!(tabView instanceof TextView)) {
            return;
        }

        ((TextView) tabView)
                .setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // A null icon removes the tab from the set and marks it seen in settings. A non-null icon
        // adds it.
        if (indicatorTabs == null) {
            indicatorTabs = new HashSet<>(getTabCount());
        }

        if ((icon != null)) {
            indicatorTabs.add(tab);
        } else {
            indicatorTabs.remove(tab);
            markTabSeen(tab);
        }
    }

    /**
     * 画像の表示領域を表示
     * @param header 表示対象のView
     */
    private void bindPromotionContainer(View header) {
        // The container's height is half the longer screen side, e.g. 1920 gives 960, at full
        // width. setPromotionImage hides it again once an image is shown.
        if (header == null) {
            return;
        }
        promotionContainer = header.findViewById(2131297472);
        final int h;
        h = ScreenUtils.getLongerSide(this) / 2;
        ViewUtils.applyLayoutSize(promotionContainer, ViewGroup.LayoutParams.MATCH_PARENT, h);
        ViewUtils.setVisibility(promotionContainer, View.VISIBLE);
    }

    /**
     * テーマのプロモーション情報を画像に紐づける
     * @param theme 選択されたテーマ
     */
    private void bindPromotionInfo(final YMailDynamicThemeBaseInfo theme) {
        // The promotion info (or null) becomes the image's tag, so onImageLoaded now matches
        // images against the promotion URL instead of the preview URL.
        if (theme == null || promotionImage == null) {
            return;
        }
        // バナーをタップした時の飛び先URL書き換え
        final YMailDynamicThemePromotionInfo promotion;
        promotion = getPromotionInfo(theme);

        promotionImage.setTag(promotion);
        if (promotion == null) {
            return;
        }

        final String key = promotion.getImageUrl();
        // A cached banner is shown at once with its click URL. Otherwise it is requested, and
        // applyPromotionInfo sets the URL when it arrives.
        if (showPromotionDrawable(key, true)) {
            setPromotionClickUrl(promotion.getLinkUrl());
        } else {
            requestThemeImage(key);
        }
    }

    /**
     * テーマ用のランディング画像をロード
     * @param header セットするView
     * @param theme 選択されたテーマ
     */
    private void bindThemeImage(final View header,
                                final YMailDynamicThemeBaseInfo theme) {
        // Called when the dialog's view is created. The preview URL becomes promotionImage and its
        // tag.
        if (header == null || theme == null) {
            return;
        }

        final View image = header.findViewById(2131297778);
        if (!(image instanceof ImageView)) {
            return;
        }

        final String key = YMailDynamicThemeResult.getPreviewUrl(
                this, theme.getPreviewInfo());
        promotionImage = (ImageView) image;
        promotionImage.setTag(key);
        // A cached preview is shown at once. In that case no placeholder is sized and no promotion
        // image is prefetched.
        if (showPromotionDrawable(key, false)) {
            return;
        }

        bindPromotionContainer(header);
        requestThemeImage(key);

        // The promotion image is prefetched during the preview, so bindPromotionInfo can usually
        // show it from the cache when the download starts.
        final YMailDynamicThemePromotionInfo promotion;
        promotion = getPromotionInfo(theme);
        if (promotion != null) {
            final String prKey = promotion.getImageUrl();
            if (getPromotionDrawable(prKey) == null) {
                requestThemeImage(prKey);
            }
        }
    }

    /**
     * キャッシュ済みの画像を返す
     * @return 画像、無い場合はnull
     */
    private Drawable getPromotionDrawable(final String key) {
        // Null or empty keys, or a cache not created yet, give null.
        if (!TextUtils.isEmpty(key) && drawableCache != null) {
            return drawableCache.get(key);
        }

        return null;
    }

    /**
     * テーマのプロモーション情報を返す
     * @param theme テーマ
     * @return プロモーション情報
     */
    private YMailDynamicThemePromotionInfo getPromotionInfo(
            final YMailDynamicThemeBaseInfo theme) {

        return (theme == null) ? null : theme.getDialogInfo();
    }

    /**
     * 種別から1つのフラグメントを取得する
     * @param tab タブのインデックス
     * @return フラグメント
     */
    private ThemeListFragment<?> getTabFragment(final int tab) {
        // Finds by the general ThemeListFragment type, so it also matches tab 0's fragment.
        return findFragment(tab, ThemeListFragment.class);
    }

    /**
     * タブにエラー状態を表示する
     *
     */
    private void showLoadError(final ThemeListFragment<?> fragment,
                               final boolean disconnect) {
        if (null == fragment) {
            return;
        }

        final StatefulListFragment.ViewState state;
        // Disconnected gives NETWORK_DISABLE; any other failure gives GENERAL_ERROR.
        state = disconnect ? StatefulListFragment.ViewState.NETWORK_DISABLE
                : StatefulListFragment.ViewState.GENERAL_ERROR;
        fragment.updateState(state, true);
    }

    /**
     * テーマ設定のタイトルなどを再セットする
     *
     */
    private void refreshTabData(final int tab, final String dataName) {
        final ThemeListFragment<?> f;
        f = getTabFragment(tab);
        if (null != f) {
            f.refreshSelection(dataName);
        }

        // Runs even if the fragment is missing, so an existing dot is redrawn in the new theme
        // colors.
        refreshTabIndicator(tab);
    }

    /**
     * タブのインジケーターを表示する
     * @param tab タブのインデックス
     */
    private void refreshTabIndicator(final int tab) {
        final View tabView = getTabView(tab);

        if (!(tabView instanceof TextView)) {
            return;
        }

        final TextView tv = ((TextView) tabView);
        final Drawable[] drawables = tv.getCompoundDrawables();
        // Only tabs that already show a left drawable are redrawn; no new dot is added here.
        if (drawables[0] == null) {
            return;
        }

        showTabIndicator(tab);
    }

    /**
     * ダイアログの幅に合わせて画像のサイズを調整する
     */
    private void tintPromotionImage() {
        if (promotionImage == null) {
            return;
        }
        // Also called on orientation change, because the dialog width can differ then.
        final int width = Dialogs.getDialogWidth(this);
        ImageViewUtils.scaleWidthToDrawable(promotionImage, width);
    }

    /**
     * テーマ設定が変更された場合のリロード処理。
     * 全フラグメントを更新対象とする
     * @param downloadedName テーマ名
     */
    private void reloadThemes(final String downloadedName) {
        // The theme cache is cleared before colors are applied, so the redrawn dots in
        // refreshTabData use the new theme's colors.
        getDynamicTheme().clearCache();

        applyThemeColors();

        // Each of the three pages refreshes its selection with the given name; null is passed
        // after a reset.
        refreshTabData(0, downloadedName);
        refreshTabData(1, downloadedName);
        refreshTabData(2, downloadedName);
    }

    /**
     * 表示中の画像以外のキャッシュ画像をリサイクルし、キャッシュを空にする
     *
     */
    private void recycleDrawables() {
        if (drawableCache == null) {
            return;
        }

        final Drawable shown;
        // The drawable currently on screen is skipped, so recycling never breaks the visible
        // image. Entries that are not bitmaps, or are already recycled, are skipped as well.
        shown = (promotionImage != null && promotionImage.isShown()) ? promotionImage.getDrawable() : null;

        for (final Drawable drawable : drawableCache.values()) {
            final BitmapDrawable bitmapDrawable = DrawableUtils.toBitmapDrawable(drawable);
            if (bitmapDrawable == null || bitmapDrawable.equals(shown)) {
                continue;
            }
            final Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            bitmap.recycle();
        }
        // The cache is emptied even for entries it did not recycle, including the one on screen.
        drawableCache.clear();
    }

    /**
     * ダウンロード中のテーマ名
     * @return テーマ名
     */
    private String getDownloadingThemeName() {
        // Reads the theme from the download dialog's serialized argument. It is null when the
        // dialog is closed or the argument is not an IYMailThemeModel.
        final AccountDialogFragment ad;
        ad = (AccountDialogFragment) FragmentUtils.findFragmentAs(
                this,
                String.valueOf(1029),
                AccountDialogFragment.class);

        final String name;
        if (ad == null) {
            name = null;
        } else {
            final Object model;
            model = ad.getSerializableArgument("ymail:args:download_theme");
            if (model instanceof IYMailThemeModel) {
                name = ((IYMailThemeModel) model).getName();
            } else {
                name = null;
            }
        }

        return name;
    }

    /**
     * テーマのダウンロード処理を扱うハンドラを返す
     * @return ハンドラ
     */
    private ThemeUpdateHandler getThemeLoader() {
        // Created on first call with the current or dummy account. onDestroy clears its references
        // and nulls it, so a later call builds a new one.
        if (themeLoader != null) {
            return themeLoader;
        }
        return themeLoader = new ThemeDownloadTask(this,
                                            getCurrentAccountOrDummy(),
                                            getAccountUseCase());
    }

    /**
     * 動的テーマをダウンロード中か
     * @return ダウンロード中の場合true
     */
    private boolean isThemeDownloading() {
        final ThemeUpdateHandler loader = getThemeLoader();
        return (loader != null) && loader.isDownloading();
    }

    /**
     * 起動時からテーマが変更されたか
     * @return 変更された場合true
     */
    private boolean isThemeChanged() {
        // True when the current name differs from the start, or stayed the same but was downloaded
        // in this session. E.g. start "a", now "a", downloaded {"a"} gives true; start "a", now
        // "a", nothing downloaded gives false.
        return !(TextUtils.equals(initialThemeId, getCurrentThemeId()) &&
                (downloadedThemeNames == null || !downloadedThemeNames.contains(initialThemeId)));
    }

    @Override
    public void navigateBack() {
        // Both back paths, this one and onBackPressed, call the same helper with the same key
        // before the superclass runs.
        AppUtils.handleLaunchMessageList(
                this,
                "load_mail_push_theme_color");

        super.navigateBack();
    }

    @Override
    public Screen getScreen() {
        return Screen.Theme.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getThemeListName(getApplicationContext());
    }

    @Override
    public void finish() {
        // The result and broadcast are sent before super.finish().
        finishWithResult();
        super.finish();
    }

    @Override
    public boolean onDialogButtonClick(DialogInterface di, DialogArguments<?> dialogArgs, int which) {
        // Only dialog 1029 with a YMailDynamicThemeBaseInfo argument is handled here; any other
        // argument returns false without delegating. Other dialogs go to the superclass.
        switch (dialogArgs.getDialogId()) {
            case 1029:
                final Object dat;
                dat = dialogArgs.getSerializableArgument("ymail:args:download_theme");
                return (dat instanceof YMailDynamicThemeBaseInfo)
                        && handleDownloadDialogButton(di, dialogArgs, which, (YMailDynamicThemeBaseInfo) dat);
        }
        return super.onDialogButtonClick(di, dialogArgs, which);
    }

    @Override
    public void onDialogViewCreated(DialogInterface di, DialogArguments<?> dialogArgs, View content) {
        super.onDialogViewCreated(di, dialogArgs, content);
        switch (dialogArgs.getDialogId()) {
            case 1029:
                // A dialog recreated after its download finished (status 1, set by installTheme)
                // is dismissed at once instead of being rebuilt.
                if (dialogArgs.getIntArgument("download_status", 0) == 1) {
                    dialogArgs.dismissAllowingStateLoss();
                } else {
                    final Object dat;
                    dat = dialogArgs.getSerializableArgument("ymail:args:download_theme");
                    if (dat instanceof YMailDynamicThemeBaseInfo) {
                        bindThemeImage(content, (YMailDynamicThemeBaseInfo) dat);
                    }
                }
                break;
        }
    }

    @Override
    public void onImageLoaded(final String key, final Drawable image) {
        // Images arriving while no dialog image view exists are dropped and not cached.
        if (promotionImage == null || key == null || image == null) {
            return;
        }
        TaskExecutor.postToMain(new Runnable() {

            @Override
            public void run() {
                // Cache size stays at one or two: the first image creates the map, the second is
                // added, and the third finds two entries, recycles and clears them, and leaves
                // only itself.
                if (drawableCache == null) {
                    drawableCache = new HashMap<>();
                } else if (drawableCache.size() >= 2) {
                    recycleDrawables();
                }
                drawableCache.put(key, image);

                // Checked again on the main thread, because the dialog may have been dismissed
                // after the post; the image stays cached for reuse.
                if (promotionImage == null) {
                    return;
                }

                // A promotion tag routes the image through applyPromotionInfo. A string tag means
                // preview mode, and only the image whose key equals that URL is shown.
                final Object tag = promotionImage.getTag();
                if (tag instanceof YMailDynamicThemePromotionInfo) {
                    applyPromotionInfo((YMailDynamicThemePromotionInfo) tag, key, image);
                    promotionImage.requestLayout();
                } else if (null != tag) {
                    if (key.equals(tag.toString())) {
                        setPromotionImage(image, false);
                    }
                }
            }
        });

    }

    /**
     * {@link ThemeListFragment.ThemeSelectionListener}インタフェースを実装
     * @param themeName テーマ名
     * @param themeId テーマID
     * @param themeType テーマ種別
     * @param theme テーマ情報
     */
    @Override
    public void onThemeSelected(final String themeName,
                                final String themeId,
                                final String themeType,
                                final String theme) {
        // The setting is saved with a ThemeNumber built from the theme string, then all tabs are
        // reloaded with the new name.
        final ThemeUpdateHandler provider = getThemeLoader();
        if (provider != null) {
            provider.saveThemeSetting(
                    themeName,
                    themeId,
                    themeType,
                    new ThemeNumber(theme)
            );
        }
        reloadThemes(themeName);
    }

    @Override
    public void onPageScrollStateChanged(final int tab) {
        super.onPageScrollStateChanged(tab);
        // Only at scroll state value 1 is the current page stored, so onPageSelected compares the
        // new page with the page the scroll began on.
        if (tab != 1) {
            return;
        }

        selectedTab = this.getCurrentPosition();
    }

    @Override
    protected int getDefaultTabIndex() {
        // Only when an update is needed does the stored theme type pick the opening page:
        // "original" gives 1, "character" gives 2, and anything else gives page 0.
        if (isThemeUpdateNeeded()) {
            final String currentTab;
            currentTab = getAccountSettings(getCurrentAccountOrDummy().getAccountName()).getDynamicThemeType();
            if ("original".equals(currentTab)) {
                return 1;
            }
            if ("character".equals(currentTab)) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        AppUtils.handleLaunchMessageList(
                this,
                "load_mail_push_theme_color");

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, so it holds the setting as the screen opened; isThemeChanged
        // compares against it later.
        initialThemeId = getCurrentThemeId();

        logPageView(getSearchQuery(), getScreen());

        updateSubtitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imageLoader != null) {
            imageLoader.stop();
        }

        // References are cleared and the field nulled, so handler callbacks after destroy do not
        // reach this activity.
        if (themeLoader != null) {
            themeLoader.clearReferences();
            themeLoader = null;
        }

        // A dot still showing on the current page counts as seen, because leaving through
        // onPageSelected never happened for it.
        if (indicatorTabs != null) {
            final int current = getCurrentPosition();
            if (indicatorTabs.contains(current)) {
                markTabSeen(current);
                handleLaunchMessageList();
            }
        }

        // Covers a destroy that did not go through finish(); when finish already broadcast, the
        // flag stops a repeat.
        if (!themeUpdateSent) {
            finishWithResult();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final ThemeUpdateHandler provider = getThemeLoader();
        if (provider != null) {
            // Refreshes on every resume, so lists and downloads reflect changes made while the
            // screen was in the background.
            provider.refresh();
        }
    }

    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        tintPromotionImage();
    }

    @Override
    public void onPageSelected(final int tab) {
        super.onPageSelected(tab);

        final int old = selectedTab;
        // Leaving a page whose dot is showing clears the dot, which also marks the tab seen
        // through setTabDrawable.
        if (tab != old) {
            if (indicatorTabs != null && indicatorTabs.contains(old)) {
                setTabDrawable(selectedTab, null);
            }
        }
        selectedTab = tab;
    }

    @Override
    protected int getLayoutId() {
        return 2131493324;
    }

    @Override
    protected int getTabCount() {
        return 3;
    }

    @Override
    protected String getTabTitle(int position) {
        switch (position) {
            case 0:
                return getString(2131820833);
            case 1:
                return getString(2131821490);
            case 2:
                return getString(2131820819);
        }
        return null;
    }

    /**
     * タブ用のアダプタを生成する
     * @param state 保存された状態
     * @return アダプタ
     */
    @Override
    protected FragmentPagerAdapter createPagerAdapter(final Bundle state) {
        return new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 3;
            }

            // A null list leaves the fragment without arguments. Otherwise the list is copied into
            // an ArrayList so it can be stored as a Serializable argument.
            private void setPreloadedThemes(
                    final Fragment f,
                    final List<YMailDynamicThemeBaseInfo> preLoadedThemes) {
                if (preLoadedThemes == null) {
                    return;
                }

                Bundle preloadThemes = new Bundle();
                preloadThemes.putSerializable("ymail:args:pre_loaded_theme",
                        new ArrayList<>(preLoadedThemes));
                f.setArguments(preloadThemes);
            }

            @Override
            public Fragment getItem(final int tab) {
                // Pages 1 and 2 get the list cached by updateTabThemes when the list arrived
                // before their fragment existed.
                final Fragment f;
                switch (tab) {
                    case 0:
                        f = new ThemeSelectFragment();
                        break;

                    case 1:
                        f = new PlaceholderFragment();
                        setPreloadedThemes(f, originalThemes);
                        break;

                    case 2:
                        f = new DefaultMessageDetailPagerFragment();
                        setPreloadedThemes(f, characterThemes);
                        break;

                    default:
                        f = null;
                        break;
                }
                return f;
            }
        };
    }

    @Override
    public void onDialogDismissed(final DialogInterface di, final DialogArguments<?> dialogArgs) {

        // Dismissing the download dialog drops every view reference into it, so later callbacks
        // such as installTheme and onImageLoaded find null and skip their view updates.
        switch (dialogArgs.getDialogId()) {
            case 1029:
                cancelButton = null;
                promotionImage = null;
                progressView = null;
                promotionContainer = null;
                progressMessage = null;
                break;
            default:
                super.onDialogDismissed(di, dialogArgs);
                break;
        }
    }
}
