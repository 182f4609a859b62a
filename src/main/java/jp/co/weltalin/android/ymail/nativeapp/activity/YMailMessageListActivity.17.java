package jp.co.weltalin.android.ymail.nativeapp.activity;

import account.AccountModel;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;
import app.account.AccountUseCase;
import app.appeal.FolderType;
import app.callback.ListLoadListener;
import app.dialogs.Dialogs;
import app.account6.FolderModel;
import app.mail.AccountConfigHolder;
import app.mail.migration.TutorialController;
import app.request.TaskExecutor;
import app.sender.SenderRegistry;
import app.settings.SearchResultFragment;
import java.util.Map;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeUpdateHandler;
import jp.co.weltalin.android.ymail.nativeapp.view.SidebarDrawerToggle;
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel;
import promotion.Message2;

public class YMailMessageListActivity extends YMailMessageListBaseActivity
        implements SearchResultFragment.ResultsCallback, ListLoadListener, TutorialController.TutorialControllerProvider, TutorialController.FragmentHost {

    // Drawer toggle that tracks the sidebar state and updates coach marks and logging.
    private final class DrawerToggleHelper extends SidebarDrawerToggle {
        /**
         * Holds the last state from onDrawerStateChanged. It starts at 0, so the drawer counts as
         * idle before any callback.
         */
        private int drawerState;

        public boolean isDrawerIdle() {
            return this.drawerState == 0;
        }

        public void showSideBar() {
            YMailMessageListActivity.forwardRefreshUi(YMailMessageListActivity.this);
            YMailMessageListActivity.this.setSelectionMode(false);
            String str = null;
            // Opening the sidebar resets the per-account counter of days without a sidebar display
            // to 0.
            AccountConfigHolder.instance.resolveAccountStoreForApp(YMailMessageListActivity.this.getAccount().getAccountName()).setSidebarNotDisplayedDayCounter(0);
            YMailMessageListActivity.refreshMainContent(YMailMessageListActivity.this);
            YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).onSideBarShown();
            // The "launch" label goes only on the first show after previewing. The flag is cleared
            // here, so later shows log a null label.
            if (YMailMessageListActivity.isPreviewing(YMailMessageListActivity.this)) {
                YMailMessageListActivity.setPreviewing(YMailMessageListActivity.this, false);
                str = "launch";
            }
            Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", "show", str, null, false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // With no adapter yet, closing the drawer leaves selection and the content-loaded flag
            // untouched.
            if (YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this) != null) {
                YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).clearSelection();
                YMailMessageListActivity.setContentLoaded(YMailMessageListActivity.this, false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            showSideBar();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            // Values follow DrawerLayout: 0 is idle, 1 is dragging, 2 is settling. Any other value
            // is only recorded and triggers nothing else.
            this.drawerState = newState;
            if (newState != 0) {
                if (newState != 1) {
                    if (newState != 2) {
                        return;
                    }
                } else if (!YMailMessageListActivity.this.isDrawerOpen()) {
                    YMailMessageListActivity.this.setSelectionMode(false);
                }
                // While dragging or settling, all three overlays are hidden. They are re-evaluated
                // once the drawer returns to idle.
                YMailMessageListActivity.forwardDialogState(YMailMessageListActivity.this, false, false);
                YMailMessageListActivity.updateLoadingState(YMailMessageListActivity.this, false, false);
                YMailMessageListActivity.forwardAllRead(YMailMessageListActivity.this, false);
            } else {
                boolean isDrawerOpen = YMailMessageListActivity.this.isDrawerOpen();
                // Short-circuit order matters: updateView runs only when the drawer is open and a
                // coach-mark widget exists, so a closed drawer never touches the widget. A coach
                // mark counts as shown only if updateView succeeds and isTbEnabled is false.
                boolean z = isDrawerOpen && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this) != null && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this).updateView(YMailMessageListActivity.getFolderListView(YMailMessageListActivity.this), YMailMessageListActivity.getContentView(YMailMessageListActivity.this)) && !YMailMessageListActivity.isTbEnabled(YMailMessageListActivity.this);
                YMailMessageListActivity.forwardDialogState(YMailMessageListActivity.this, z, isDrawerOpen);
                // Same rule as above, but laid out against the loading view. updateView therefore
                // runs a second time in the same idle callback.
                boolean z2 = isDrawerOpen && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this) != null && YMailMessageListActivity.getCoachMarkWidget(YMailMessageListActivity.this).updateView(YMailMessageListActivity.getFolderListView(YMailMessageListActivity.this), YMailMessageListActivity.getLoadingView(YMailMessageListActivity.this)) && !YMailMessageListActivity.isTbEnabled(YMailMessageListActivity.this);
                YMailMessageListActivity.updateLoadingState(YMailMessageListActivity.this, z2, isDrawerOpen);
                YMailMessageListActivity.forwardAllRead(YMailMessageListActivity.this, isDrawerOpen);
            }
        }

        private DrawerToggleHelper(Activity activity, DrawerLayout layout, int iconRes, int openDescRes, int closeDescRes) {
            super(activity, layout, iconRes, openDescRes, closeDescRes);
        }
    }

    private final class DynamicThemeListener extends ThemeUpdateHandler {
        @Override
        protected void applyResult(YMailDynamicThemeResult themeResult, Map<String, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> map, boolean z) {
            // Results for an account other than the current one are dropped, and neither the base
            // handler nor the UI is updated.
            if (YMailMessageListActivity.this.isCurrentAccount(account.getAccountName())) {
                super.applyResult(themeResult, map, z);
                YMailMessageListActivity.updateDynamicTheme(YMailMessageListActivity.this, map, z, getAccountSettings());
            }
        }

        @Override
        protected void showThemeReset(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info) {
            YMailMessageListActivity.setCurrentFolderId(YMailMessageListActivity.this, null);
            YMailMessageListActivity.refreshAfterAccountSwitch(YMailMessageListActivity.this);
            YMailMessageListActivity.applyDynamicTheme(YMailMessageListActivity.this, info);
        }

        @Override
        protected void installTheme(YMailDynamicThemeResult.YMailDynamicThemeBaseInfo info, ThemeUpdateHandler.DownloadState downloadState) {
            super.installTheme(info, downloadState);
            // A null downloadState skips both branches, but the theme is still applied and the
            // dialog dismissed.
            if (downloadState != null) {
                // Flag 2 passes the full flag set to updateFolderState. Without it, the screen is
                // refreshed and a toast is shown instead.
                if (downloadState.hasFlag(2)) {
                    YMailMessageListActivity.updateFolderState(YMailMessageListActivity.this, downloadState.getFlags());
                } else {
                    YMailMessageListActivity.refreshAfterAccountSwitch(YMailMessageListActivity.this);
                    YMailMessageListActivity.this.showToast(2131821926);
                }
            }
            YMailMessageListActivity.applyDynamicThemeStatic(YMailMessageListActivity.this, info);
            // The dismissal is queued through postToMain rather than run inline, so it runs after
            // the theme has been applied.
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    // The tag must match the one used in showError and showServerError, so every
                    // theme outcome closes the same dialog.
                    YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
                }
            });
        }

        @Override
        protected void onCharacterTypeFound() {
            // The character theme is turned off before the deferred refresh, so the refresh
            // already sees it disabled.
            YMailMessageListActivity.this.getThemePreferences().setCharacterThemeEnabled(false);
            YMailMessageListActivity.invokeDeferredRefresh(YMailMessageListActivity.this);
        }

        @Override
        protected void onOriginalTypeFound() {
            YMailMessageListActivity.this.getThemePreferences().setOriginalThemeEnabled(false);
            YMailMessageListActivity.invokeDeferredRefresh(YMailMessageListActivity.this);
        }

        @Override
        protected void showError(int errorCode) {
            // Clearing the folder id before refreshing makes the refreshed view fall back to no
            // selected folder.
            YMailMessageListActivity.setCurrentFolderId(YMailMessageListActivity.this, null);
            YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
            YMailMessageListActivity.refreshViewState(YMailMessageListActivity.this);
        }

        @Override
        protected void showServerError(int num) {
            YMailMessageListActivity.this.dismissDialog(String.valueOf(1029));
            Dialogs.showAuthErrorDialog(YMailMessageListActivity.this, num, account, YMailMessageListActivity.this.getScreen());
        }

        private DynamicThemeListener(Context context, AccountModel account, AccountUseCase accountUseCase) {
            super(context, account, accountUseCase);
        }
    }

    private class SideBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131297822 :
                    // Closing the campaign message disables it and removes it from the adapter. It
                    // is logged only when it is a MessageBase, since the pattern id comes from
                    // that type.
                    Message2 message = (Message2) YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).getSideBarMessage().getValue();
                    YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).disableAndUpload90SecCampaignMessage(message);
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).removeSidebarMessage();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).notifyDataSetChanged();
                    if (message instanceof Message2.MessageBase) {
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "user_training", "close", ((Message2.MessageBase) message).getPatternId(), null, true);
                        return;
                    }
                    return;
                case 2131297091 :
                    YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).onAddAccountClicked();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).removeAddAccountPrompt();
                    YMailMessageListActivity.getFolderListAdapter(YMailMessageListActivity.this).notifyDataSetChanged();
                    // The sender is registered only when the view model says it is required.
                    // Otherwise the click just removes the prompt.
                    if (YMailMessageListActivity.getMessageListViewModel(YMailMessageListActivity.this).isSenderRequired()) {
                        SenderRegistry.Companion.getInstance(YMailMessageListActivity.this.getApplicationContext()).setSender(YMailMessageListActivity.this);
                        return;
                    }
                    return;
                case 2131296907 :
                    Object tag = v.getTag();
                    // A tag that is not a FolderModel is ignored, so no dialog and no log.
                    if (tag instanceof FolderModel) {
                        FolderModel folderModel = (FolderModel) tag;
                        YMailMessageListActivity.this.showEmptyFolderDialog(folderModel);
                        // Only BULK is logged as "empty_bulk"; every other folder type is logged
                        // as "empty_trash".
                        String str = folderModel.isFolderType(FolderType.BULK) ? "empty_bulk" : "empty_trash";
                        Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(Screen.SideBar.INSTANCE, "sidebar", str, null, null, true);
                        return;
                    }
                    return;
                // Clicks on any other view id are ignored.
                default :
                    return;
            }
        }
    }
    private boolean hasLoadedSideBar;
    private TutorialController dialogListener;
    private YMailWelcomeTutorialViewModel welcomeTutorialViewModel;
    private View anchorView;
    private Boolean cachedBoolean;
    private Boolean cachedFlag;
    private boolean initialLoadSkipped;
    private boolean pendingRefresh;
}
