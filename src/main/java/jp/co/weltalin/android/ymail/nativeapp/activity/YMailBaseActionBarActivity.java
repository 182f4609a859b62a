/*
 * A shared base for the app's screens that sets up the action bar, themes the screen from the
 * current account, finds and logs out accounts, and shows the progress dialog, toasts and dialogs.
 * onCreate applies the theme, registers a receiver for the theme broadcast and records the theme
 * name it used. Later, that broadcast or a different theme name seen on resume runs
 * applyThemeChange, which re-themes the window and action bar and visits every content view
 * through onViewTreeTraverse. All account lookups start from getSelectedAccount, and
 * getCurrentAccountOrDummy replaces a missing account with an empty one. Sync callbacks close the
 * progress dialog and send failures to onAccountError, while the empty hooks are left for
 * subclasses to fill.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.IOException;
import java.util.List;

import account.AccountModel;
import androidx.lifecycle.ViewModelProvider;

import app.account.AccountUseCase;
import app.callback.ExtendedActionListener;
import app.mail.apix.JwsModelConverter;
import app.dialog.DialogArguments;
import app.dialogs.AccountDialogFragment;
import app.dialogs.Dialogs;
import app.filter.MiffyFilterItem;
import app.mail.AccountConfigHolder;
import app.mail.MailRequestManager;
import app.mail.apix.MailApis;
import app.mail.migration.GlobalConfig;
import app.mail.util.BrowserLauncher;
import app.mail.util.FolderNameValidator;
import app.mail.util.SessionCache;
import app.mail4.ReturnFlowValueController;
import app.prefs.AppPrefs;
import app.request.RequestParams;
import app.util.ToastUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;
import jp.co.weltalin.android.ymail.presentation.base.BaseActionBarViewModel;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.cybevio.YJLoginManager;
import sync.listener.ActionListener;

/**
 * 画面共通の基底アクティビティ。アクションバー、アカウント、進捗ダイアログ、トースト、エラーダイアログ、
 * テーマ更新の受信と同期処理のコールバックをまとめて持つ。
 */
public class YMailBaseActionBarActivity extends HiltInjectedActivity
        implements ActionListener, DialogArguments.DialogListener, ExtendedActionListener {

    /**
     * テーマの変更を知らせるブロードキャスト。テーマ一覧や設定画面が送る。
     */
    public static final String ACTION_APP_THEME_UPDATE = "jp.co.weltalin.android.ymail.action.APP_THEME_UPDATE";

    /**
     * Set by YMailBaseActionBarActivity_MembersInjector; it must stay non-private.
     */
    protected AccountUseCase accountUseCase;

    /**
     * Null when the window has no support action bar, so every use checks it first; onCreate and
     * setupToolbar set it.
     */
    protected ActionBar actionBar;

    /**
     * Made on first use and then reused, so later calls only change the message; onDestroy
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in step by onSupportActionModeStarted and onSupportActionModeFinished: it is non-null
     * exactly while an action mode is showing.
     */
    protected ActionMode actionMode;
    /**
     * Null when createLocalReceiver returns null, in which case nothing is registered and
     * onDestroy skips unregistering.
     */
    private BroadcastReceiver localReceiver;
    /**
     * The theme name the screen was last drawn with; a different name on resume means the theme
     * must be applied again.
     */
    private String appliedThemeName;
    /**
     * Screens that keep the app's own look (no account theme) set this to false before
     * super.onCreate; applyTheme then leaves their views as they are.
     */
    protected boolean themeEnabled = true;

    /**
     * アプリ内ブロードキャストを受けて、テーマの更新を画面に伝える。
     */
    public class LocalReceiver extends BroadcastReceiver {

        /**
         * Registered only for ACTION_APP_THEME_UPDATE, yet it checks the action again and ignores
         * a null intent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_APP_THEME_UPDATE.equals(intent.getAction())) {
                onAppThemeUpdated();
            }
        }

        /**
         * Subclasses of the receiver can override this to react differently, for example to skip
         * or delay the re-theme.
         */
        protected void onAppThemeUpdated() {
            applyThemeChange();
        }
    }

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // themeEnabled is read only after super.onCreate, so a subclass must set it before it
        // calls this onCreate.
        super.onCreate(savedInstanceState);
        if (themeEnabled) {
            applyActivityTheme();
        }
        // Read after applyActivityTheme, which fetches the bar again itself to colour it.
        actionBar = getSupportActionBar();
        localReceiver = createLocalReceiver();
        // A subclass that returns null from createLocalReceiver gets no theme broadcasts, but
        // onResume still catches theme changes.
        if (localReceiver != null) {
            // Only this app sends the theme broadcast, so the receiver is not exported.
            ContextCompat.registerReceiver(this, localReceiver, new IntentFilter(ACTION_APP_THEME_UPDATE), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Recorded last, so the first onResume finds no change unless the theme is switched
        // somewhere in between.
        appliedThemeName = getCurrentThemeName();
    }

    @Override
    protected void onResume() {
        // Runs after every return to the screen; comparing names keeps an unchanged theme from
        // being applied again.
        super.onResume();
        // A theme changed on another screen while this one was hidden is applied on return.
        if (isThemeUpdateNeeded()) {
            applyThemeChange();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog window does not outlive the activity.
        dismissProgressDialog();
        // Setting the field to null afterwards keeps a second pass from unregistering the same
        // receiver twice.
        if (localReceiver != null) {
            unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The subtitle and the menu are rebuilt for the new configuration, without re-creating the
        // activity.
        refreshLayout();
    }

    /**
     * 画面の向きや大きさが変わったあと、アクションバーとメニューを作り直す。
     */
    public void refreshLayout() {
        updateSubtitle();
        supportInvalidateOptionsMenu();
    }

    /**
     * 覚えている受信拒否アドレスを捨てる。次に使うときにサーバーから読み直す。
     */
    public void reloadBlockedAddresses() {
        SessionCache.setFolderNames(null, getCurrentAccountOrDummy().getAccountName());
    }

    /**
     * 権限を一つ要求する。結果は onRequestPermissionsResult に届く。
     */
    public void requestContactsPermission(String permission, int requestCode) {
        // Asks for exactly one permission; the answer comes back through
        // onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both array lengths bound the loop, so a request that was interrupted and returns empty
        // arrays calls neither hook.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Only a granted READ_CONTACTS triggers a callback; other granted permissions are
                // ignored here.
                if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                    onContactsPermissionGranted(getCurrentAccountName());
                }
            } else {
                // Without a rationale to show, the user chose "don't ask again".
                onPermissionDenied(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission), permission);
            }
        }
    }

    /**
     * 連絡先の権限が許可されたときに呼ばれる。
     */
    protected void onContactsPermissionGranted(String accountName) {
        // Screens that show contacts load them here; the others have nothing to load.
    }

    /**
     * 権限が拒否されたときに呼ばれる。
     * @param neverAsk もう尋ねないが選ばれたか
     */
    protected void onPermissionDenied(boolean neverAsk, String permission) {
        // Screens that asked for the permission explain what is now unavailable.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home "up" button goes handleBackPress, then navigateBack, which by default finishes
        // the screen; subclasses can override either step.
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed only when onMenuKey returns true; otherwise the normal handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_MENU && onMenuKey(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // Stored so that isActionModeActive and resetActionMode can see the mode that is currently
        // showing.
        actionMode = mode;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        // Cleared whether the mode ended from the UI or through resetActionMode.
        actionMode = null;
    }

    /**
     * メニューキーを処理したら true を返す。
     */
    protected boolean onMenuKey(KeyEvent event) {
        return false;
    }

    protected BroadcastReceiver createLocalReceiver() {
        // Subclasses can return a LocalReceiver subclass that overrides onAppThemeUpdated, or null
        // to register no receiver.
        return new LocalReceiver();
    }

    // ==================== Screen / Analytics ====================

    public Screen getScreen() {
        // The default screen; logoutAccount and the error handlers use it to label their event
        // logs.
        return Screen.Undefined.INSTANCE;
    }

    /**
     * 画面の名前。ページビューのログに添える。
     */
    public String getSearchQuery() {
        return null;
    }

    /**
     * 画面表示ログを送信する。
     * @param spaceId 未使用。
     * @param screen 表示した画面。
     */
    protected void logPageView(String spaceId, Screen screen) {
        Tracker.getInstance(getApplication()).sendScreenViewLog(screen);
    }

    // ==================== Action bar ====================

    /**
     * アクションバーを用意し、サブタイトルにアカウントを出す。
     */
    protected void setupToolbar() {
        // Reads the bar again for screens that install their toolbar after onCreate, then sets the
        // account subtitle on it.
        actionBar = getSupportActionBar();
        updateSubtitle();
    }

    protected void enableHomeUp() {
        // Does nothing without an action bar; it turns on both the up arrow and clicks on the home
        // button.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void setTitleText(String title) {
        // Without a support action bar, the activity title is set instead, so the text is not
        // lost.
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * サブタイトルに現在のアカウントのアドレスを表示する。アカウントがなければ消す。
     */
    protected void updateSubtitle() {
        // With no bar there is nothing to label, and theming is skipped as well.
        if (actionBar == null) {
            return;
        }
        AccountModel account = getCurrentAccount();
        // A null subtitle clears the line when there is no current account.
        actionBar.setSubtitle(account == null ? null : account.getDisplayAddress());
        // The bar's subtitle view is made by the first subtitle set, after onCreate themed the bar: colour it now.
        if (themeEnabled) {
            ThemeApplier.applyActionBarFullTheme(this, actionBar, getCurrentAccountOrDummy().getAccountName());
        }
    }

    /**
     * Does the same work as refreshLayout, for use after the account or the menu state changes.
     */
    protected void refreshActionBar() {
        updateSubtitle();
        supportInvalidateOptionsMenu();
    }

    /**
     * アクションバーの戻る（ホームの「上へ」）が押されたときに呼ばれる。
     */
    protected void handleBackPress() {
        navigateBack();
    }

    /**
     * 前の画面へ戻る。既定では画面を閉じる。
     */
    public void navigateBack() {
        finish();
    }

    /**
     * アプリのスキームの URI を受け取ったときに呼ばれる。ディープリンクとして扱う。
     */
    protected void onSchemeUri(Uri uri) {
        onDeepLink(uri);
    }

    /**
     * ディープリンクを開く。開く先を持つ画面が上書きする。
     */
    protected void onDeepLink(Uri uri) {
        // Only screens that own a deep-link target open it; the others stay as they are.
    }

    /**
     * ウェブ画面の中でホーム側へ戻ったときのログを送る。ログを取る画面が上書きする。
     */
    protected void sendBackHomeLog() {
        // Only the web view screens know which page the user came back from.
    }

    /**
     * id のビューをクリックする。ビューがなければ false。
     */
    protected boolean performClickById(int viewId) {
        // False both when no view has that id and when performClick finds no click listener to
        // run.
        View view = findViewById(viewId);
        return view != null && view.performClick();
    }

    /**
     * 今の処理が終わってから onDelayedAction を呼ぶ。
     */
    protected void scheduleDelayedAction(boolean autoEdit) {
        // Posting to the decor view's queue runs the hook after the current main-thread work, such
        // as the layout now in progress.
        getWindow().getDecorView().post(() -> onDelayedAction(autoEdit));
    }

    /**
     * super.onCreate の前に呼ぶ。画面ごとの準備は onBeforeCreate で行う。
     */
    protected void preCreate() {
        onBeforeCreate();
    }

    protected void onBeforeCreate() {
        // Screens that must prepare state before the base setup do it here; the base needs none.
    }

    protected void onDelayedAction(boolean autoEdit) {
        // Screens with pending list work run it here; the base has nothing waiting.
    }

    public boolean isActionModeActive() {
        // True from onSupportActionModeStarted until onSupportActionModeFinished.
        return actionMode != null;
    }

    /**
     * 表示中のアクションモードを終了する。
     */
    protected void resetActionMode() {
        if (actionMode != null) {
            // Finishing the mode calls onSupportActionModeFinished, which clears actionMode.
            actionMode.finish();
        }
    }

    /**
     * ステータスバーとナビゲーションバーの分だけ画面の中身を内側に寄せる。
     */
    protected void applyContentInsets() {
        View content = findViewById(android.R.id.content);
        // Returns without a listener when there is no content child yet, for example before
        // setContentView.
        if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
            return;
        }
        // Only the first child of the content view gets the listener, and only its padding
        // changes.
        ViewCompat.setOnApplyWindowInsetsListener(((ViewGroup) content).getChildAt(0), (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The top padding is kept, and left, right and bottom become the system bar sizes;
            // with a 48-pixel navigation bar, the bottom padding becomes 48.
            view.setPadding(bars.left, view.getPaddingTop(), bars.right, bars.bottom);
            // The insets are passed on unconsumed, so child views can still read them.
            return insets;
        });
    }

    // ==================== Theme ====================

    public ThemeDrawables getDynamicTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(getCurrentAccountOrDummy().getAccountName());
    }

    private String getCurrentThemeName() {
        AccountModel account = getCurrentAccount();
        // Null when there is no account; TextUtils.equals treats two nulls as equal, so this
        // counts as no change.
        return account == null ? null : getAccountSettings(account.getAccountName()).getDynamicThemeName();
    }

    /**
     * 最後に画面へ当てたテーマと、いまのアカウントのテーマが違えば true。
     */
    protected boolean isThemeUpdateNeeded() {
        // For example, applied "blue" and current "green" gives true; null and null gives false.
        return !TextUtils.equals(appliedThemeName, getCurrentThemeName());
    }

    protected void applyTheme() {
        // Screens that keep the app's own look skip everything, including the update of
        // appliedThemeName.
        if (!themeEnabled) {
            return;
        }
        // Recorded before the work, so a check right after this call already finds no change.
        appliedThemeName = getCurrentThemeName();
        applyActivityTheme();
        updateSubtitle();
        // Starts from the content root, so every view under it is visited, the action bar
        // excluded.
        traverseViewTree(findViewById(android.R.id.content));
    }

    /**
     * 選択中のテーマの色のスタイルを画面のテーマに当て、アクションバーをその色で塗る。
     */
    private void applyActivityTheme() {
        String accountName = getCurrentAccountOrDummy().getAccountName();
        // The window theme is set first, then the action bar is painted for the same account name.
        ThemeApplier.applyActivityTheme(this, false, accountName);
        ThemeApplier.applyActionBarFullTheme(this, getSupportActionBar(), accountName);
    }

    private void traverseViewTree(View view) {
        if (view == null) {
            return;
        }
        // Pre-order: each parent is handed to onViewTreeTraverse before its children, and the
        // recursion goes as deep as the view tree.
        onViewTreeTraverse(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverseViewTree(group.getChildAt(i));
            }
        }
    }

    /**
     * テーマを当てるとき、画面の各ビューについて呼ばれる。タグで見分けて色や背景を変える。
     */
    public void onViewTreeTraverse(View view) {
        // Views are themed by the screens that tag them; untagged views keep their look.
    }

    /**
     * テーマの変更を画面に当てる。
     */
    protected void applyThemeChange() {
        // The menu is invalidated after theming, so its icons are drawn again in the new colours.
        applyTheme();
        supportInvalidateOptionsMenu();
    }

    // ==================== Accounts ====================

    public AccountUseCase getAccountUseCase() {
        return accountUseCase;
    }

    /**
     * 選択中のアカウント。選択がなければ null。
     */
    public AccountModel getSelectedAccount() {
        // Screens read the account before super.onCreate, where the context-available callback injects.
        inject();
        // The other account getters in this class all reach the selection through this call.
        return ReturnFlowValueController.getSelectedAccountModel(accountUseCase);
    }

    /**
     * 表示中のアカウント（メールアドレスのアカウントもそのまま）。選択がなければ null。
     */
    public AccountModel getCurrentAccount() {
        return getSelectedAccount();
    }

    /**
     * 現在のアカウント。選択がなければ名前もアドレスも空のアカウントを返す。
     */
    public AccountModel getCurrentAccountOrDummy() {
        // Callers that need a name or a settings store get a non-null model even when no account
        // is selected.
        AccountModel account = getCurrentAccount();
        if (account != null) {
            return account;
        }
        // A new placeholder is built on each call: id 0, empty name and address, account type -1
        // and both flags false; it is never stored.
        return new AccountModel(new account.AccountId(0L), "", new mail.model.AuthenticationId(""), "", new account.AccountType(-1), false, false);
    }

    /**
     * この画面で行ったメール操作（既読、スター、移動、削除）のキューを、すぐにサーバーへ送る。
     */
    public void executeActionQueue() {
        // Nothing is sent when no account is selected.
        AccountModel account = getCurrentAccount();
        if (account != null) {
            // The view model is scoped to this activity, so repeated calls reuse the same
            // instance.
            new ViewModelProvider(this).get(BaseActionBarViewModel.class).executeActionQueue(account);
        }
    }

    /**
     * 移行（ログイン）画面へ渡すアカウント名。既定では現在のアカウント。
     */
    public String getMigrationAccountName() {
        return getCurrentAccountOrDummy().getAccountName();
    }

    /**
     * 移行（ログイン）画面へ渡す追加の値。既定ではない。
     */
    protected String getMigrationExtra() {
        return null;
    }

    /**
     * 現在の最上位アカウントの ID。アカウントがなければ null。
     */
    public String getYid() {
        AccountModel account = getCurrentAccount();
        // Returns the account's authentication id value, or null when there is no account.
        return account == null ? null : account.getAuthenticationId().getValue();
    }

    public String getCurrentAccountName() {
        return getCurrentAccountOrDummy().getAccountName();
    }

    public AccountModel findAccount(String accountName) {
        // A null or empty name returns null without any lookup.
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        return ReturnFlowValueController.getAccountModel(accountUseCase, accountName);
    }

    public boolean isCurrentAccount(String accountName) {
        // Null-safe; with no account selected, the name is compared with the placeholder's name.
        return TextUtils.equals(accountName, getCurrentAccountOrDummy().getAccountName());
    }

    public List<AccountModel> getAccounts() {
        return ReturnFlowValueController.getLoginImapAccounts(accountUseCase);
    }

    /**
     * アカウントをログアウトする。
     * @param accountName ログアウトするアカウント
     * @param restart 起動画面からやり直すか
     * @param finishScreen この画面を閉じるか
     * @param sendLog ログアウトのログを送るか
     */
    public void logoutAccount(String accountName, boolean restart, boolean finishScreen, boolean sendLog) {
        // A null result skips both logout calls, but the log, the restart and the finish below
        // still follow their flags.
        AccountModel account = findAccount(accountName);
        // An ID leaves the login SDK as well; when it was the one signed in (or the one shown), the app starts anew on the IDs that stay.
        boolean signedIn = accountName != null && (accountName.equalsIgnoreCase(CybeVioHelper.from(this).getCurrentYid()) || isCurrentAccount(accountName));
        if (account != null) {
            ReturnFlowValueController.logout(account, accountUseCase);
            // Accounts based on a mail address are removed only from the app; the others are also
            // logged out of YJLoginManager.
            if (!account.isMailAddressBased()) {
                YJLoginManager.getInstance().logout(this, accountName, null);
            }
        }
        if (sendLog) {
            Tracker.getInstance(getApplication()).sendEventLog(getScreen(), "logout", "done", null, null, true);
        }
        // Relaunching with NEW_TASK and CLEAR_TASK clears this task and starts the launcher
        // activity fresh; without a launch intent nothing starts.
        if (restart || signedIn) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        // Runs after the relaunch was started, so the restarted task is already on its way when
        // this screen closes.
        if (finishScreen) {
            finish();
        }
    }

    /**
     * 同期処理のリスナーを登録するときの、この画面のキー。
     */
    public String getListenerKey() {
        // For example, "MailActivity@1234567"; the identity hash tells apart two open instances of
        // one screen class.
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * この画面で使うフィルターの設定。既定のフィルター。
     */
    protected MiffyFilterItem getFilterItem() {
        // A new default filter each call; screens with their own filter override this.
        return new MiffyFilterItem();
    }

    // ==================== Preferences ====================

    public GlobalConfig getSettings2() {
        return AccountConfigHolder.INSTANCE.getOrCreateConfig(getApplicationContext());
    }

    public AppPrefs getAccountSettings(String accountName) {
        return AccountConfigHolder.INSTANCE.resolveAccountStore(getApplicationContext(), accountName);
    }

    /**
     * 現在のアカウントの設定。
     */
    public AppPrefs getAccountSettings() {
        // Falls back to the placeholder's name when no account is selected.
        return getAccountSettings(getCurrentAccountOrDummy().getAccountName());
    }

    // ==================== Progress ====================

    public void showProgressDialog() {
        // Shows the spinner with no message.
        showProgressDialog(null);
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    public void showProgressDialog(CharSequence message) {
        // A dialog is never shown for an activity that is closing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Indeterminate and not cancelable, so the back key cannot close it; only
            // dismissProgressDialog or onDestroy do.
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // A call while the dialog is showing only replaces its message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Safe to call when the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    // ==================== Toast / Dialogs ====================

    public Toast showToast(int messageId) {
        // The showToast variants return the Toast so callers can cancel it; the makeToast ones
        // below show a long toast and return nothing.
        return ToastUtils.showShortToast(this, messageId);
    }

    public Toast showToast(String message) {
        return ToastUtils.showShortToast(this, message);
    }

    /**
     * Here the caller chooses the duration.
     */
    public Toast showToast(String message, int duration) {
        return ToastUtils.makeToast(this, message, duration);
    }

    public void makeToast(String message) {
        ToastUtils.showLongToast(this, message);
    }

    public void makeToast(int messageId) {
        ToastUtils.showLongToast(this, messageId);
    }

    public void showAlertDialog(int titleId, Object message) {
        // Both simple dialogs differ only in the last code passed to Dialogs.showDialog.
        Dialogs.showDialog(this, titleId, message, -90);
    }

    public void showErrorDialogSimple(int titleId, Object message) {
        Dialogs.showDialog(this, titleId, message, -101);
    }

    /**
     * エラーコードを添えたエラーダイアログを表示する。
     */
    public void showErrorDialogWithCode(int titleId, Object message, int errorCode) {
        // The error code is passed twice: as text for the title, and as a number.
        Dialogs.showDialogWithTitle(this, titleId, message, String.valueOf(errorCode), errorCode);
    }

    /**
     * 確認ダイアログを表示する。否定ボタンはキャンセル。
     */
    public void showDialogWithFlags(int titleId, String message, int positiveId, int dialogId) {
        // The negative button is always the platform's cancel text.
        Dialogs.showActivityDialog(this, titleId, message, positiveId, android.R.string.cancel, dialogId);
    }

    /**
     * タイトル・本文・肯定・否定ボタンをすべて指定した確認ダイアログを表示する。
     */
    public void showDialogFull(int titleId, int messageId, int positiveId, int negativeId, int dialogId) {
        Dialogs.showActivityDialog(this, titleId, messageId, positiveId, negativeId, dialogId);
    }

    /**
     * 項目を選ぶダイアログを表示する。
     */
    public void showListDialog(int titleId, List<String> items, int dialogId) {
        Dialogs.showDialogIfNotShown(this, Dialogs.createListDialog(titleId, dialogId, items, -1), dialogId);
    }

    /**
     * ブラウザで URL を開く。
     */
    public void showFolderCreated(String url) {
        BrowserLauncher.openInBrowser(this, url, 0, false, -1);
    }

    // ==================== Errors ====================

    /**
     * 処理の失敗をアカウント単位のエラーとして扱う。
     */
    protected void handleTaskError(Throwable error, RequestParams params, Screen screen) {
        // The account is found by the name stored in the request parameters; an empty or missing
        // name yields a null account.
        onAccountError(error, findAccount(RequestParams.getAccountName(params)), screen);
    }

    /**
     * 通信エラーならネットワークエラー、それ以外は一般エラーのダイアログを出す。
     */
    protected void onAccountError(Throwable error, AccountModel account, Screen screen) {
        // The progress dialog goes first so it does not cover the error dialog.
        dismissProgressDialog();
        // Any IOException, subclasses included, counts as a network error; every other error shows
        // the general dialog and logs a general error.
        if (error instanceof IOException) {
            Dialogs.showNetworkErrorDialog(this);
            Tracker.getInstance(getApplication()).sendEventLog(screen, "network_error", "show", null, null, true);
        } else {
            showErrorDialogSimple(2131820643, 2131820648);
            Tracker.getInstance(getApplication()).sendEventLog(screen, "general_error", "show", null, null, true);
        }
    }

    // ==================== DialogArguments.DialogListener ====================

    @Override
    public void onDialogCreated(DialogInterface dialog, DialogArguments<?> arguments, View view) {
        // The flag is set only by showMoveDialog and defaults to false, so other dialogs skip the
        // folder picker.
        if (arguments.getBooleanArgument(ARG_MOVE_DIALOG, false)) {
            // A folder list opened through showMoveDialog: its rows, the highlighted folder and
            // the footer button of createDialogClickListener.
            Dialogs.setupFolderPicker(this, dialog, arguments, view, getLayoutInflater(),
                    createDialogClickListener(dialog, arguments, null), getCurrentAccountOrDummy(),
                    arguments.getStringArgument("ymail:args:folder_id_text", null));
        }
        // The hooks run after the folder picker is set up, so subclasses see the finished view,
        // first when it is created, then when it is shown.
        onDialogViewCreated(dialog, arguments, view);
        onDialogShow(dialog, arguments);
    }

    /**
     * Written by showMoveDialog and read by onDialogCreated.
     */
    private static final String ARG_MOVE_DIALOG = "ymail:args:move_dialog";

    /**
     * 移動先フォルダーを選ぶ一覧のダイアログを、タイトルを付けて表示する。選ばれた行は
     * onDialogButtonClick に、フッターのボタンは createDialogClickListener の返すリスナーに渡る。
     */
    protected void showMoveDialog(boolean checkedEasyFilter, DialogArguments<?> args, String folderId, String title, boolean canceledOnTouchOutside) {
        // A null argument set shows nothing and gives no error.
        if (args == null) {
            return;
        }
        args.putArgument("dialog:args:title", title);
        args.putArgument("ymail:args:checked_easy_filter", checkedEasyFilter);
        // Read back in onDialogCreated and handed to the folder picker.
        args.putArgument("ymail:args:folder_id_text", folderId);
        args.putArgument(ARG_MOVE_DIALOG, true);
        // Only an AccountDialogFragment takes the touch-outside setting; other argument types
        // ignore it.
        if (args instanceof AccountDialogFragment) {
            ((AccountDialogFragment) args).setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        // The arguments' own request code serves as the dialog id.
        Dialogs.showDialogIfNotShown(this, args, args.getRequestCode());
    }

    /**
     * 移動先フォルダー一覧のフッターのボタンが押されたときのリスナー。null ならボタンは出ない。
     */
    protected View.OnClickListener createDialogClickListener(DialogInterface dialog, DialogArguments<?> args, String buttonText) {
        // The default null means the folder list shows no footer button.
        return null;
    }

    /**
     * ダイアログができて表示されるときに呼ばれる。
     */
    public void onDialogShow(DialogInterface dialog, DialogArguments<?> args) {
        // Showing needs no work here; screens that handle the keyboard for a dialog react to it.
    }

    @Override
    public boolean onButtonClick(DialogInterface dialog, DialogArguments<?> arguments, int which) {
        // A button click goes onButtonClick, then onDialogButtonClick, then onDialogClick; a
        // subclass may override any level, and true keeps the dialog open.
        return onDialogButtonClick(dialog, arguments, which);
    }

    /**
     * ダイアログのビューができたときに呼ばれる。
     */
    public void onDialogViewCreated(DialogInterface dialog, DialogArguments<?> args, View view) {
        // The plain dialogs need nothing more; screens with custom dialog views fill them here.
    }

    /**
     * ダイアログがキャンセルされたときに呼ばれる。
     */
    public void onDialogCanceled(DialogInterface dialog, DialogArguments<?> args) {
        // A cancelled dialog needs no work here; screens that wait on an answer react to it.
    }

    /**
     * ダイアログが閉じたときに呼ばれる。
     */
    public void onDialogDismissed(DialogInterface dialog, DialogArguments<?> args) {
        // Closing needs no work here; screens that track an open dialog react to it.
    }

    /**
     * ダイアログのチェックボックスが切り替わったときに呼ばれる。
     */
    public void onDialogCheckChanged(DialogInterface dialog, DialogArguments<?> args, boolean isChecked) {
        // Only dialogs with a check box report here; the screens that show them read the state.
    }

    /**
     * ダイアログのボタンが押されたときに呼ばれる。true を返すとダイアログを閉じない。
     */
    public boolean onDialogButtonClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        return onDialogClick(dialog, args, which);
    }

    /**
     * ダイアログのボタンが押されたとき、onDialogButtonClick から呼ばれる。true を返すとダイアログを閉じない。
     */
    public boolean onDialogClick(DialogInterface dialog, DialogArguments<?> args, int which) {
        // By default every click lets the dialog close.
        return false;
    }

    // ==================== ActionListener ====================

    @Override
    public void onStart2(SyncAction action, RequestParams params) {
        // Screens that show progress for a task start it here; by default a start shows nothing.
    }

    /**
     * 通信できなかったときに呼ばれる。
     */
    @Override
    public void onSuccess(SyncAction action, RequestParams params) {
        dismissProgressDialog();
        Dialogs.showNetworkErrorDialog(this);
    }

    @Override
    public void onFailure(SyncAction action, Throwable error, RequestParams params) {
        // Failures and errors take the same path: the account comes from the parameters and the
        // dialog is chosen by the error type.
        handleTaskError(error, params, getScreen());
    }

    @Override
    public void onError(SyncAction action, Throwable error, RequestParams params) {
        handleTaskError(error, params, getScreen());
    }

    /**
     * サーバーからのメッセージを表示する。
     */
    @Override
    public void onProgress(SyncAction action, String message, RequestParams params) {
        onFolderError(message, params);
    }

    /**
     * サーバーが返したメッセージをエラーダイアログで表示する。
     */
    protected void onFolderError(String message, RequestParams params) {
        // The progress dialog always closes; an empty or null message shows nothing more.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(message)) {
            showErrorDialogSimple(2131820643, message);
        }
    }

    @Override
    public void onCancel(SyncAction action, RequestParams params) {
        // A cancelled task only closes the progress dialog.
        dismissProgressDialog();
    }

    @Override
    public void onComplete(SyncAction action, RequestParams params) {
        dismissProgressDialog();
        // Null parameters pass a null response to the hook.
        handleCreateFolderResult(action, params == null ? null : params.getResponse());
    }

    /**
     * 新しいフォルダーの名前を入力するダイアログを表示する。ボタンは dialogId の
     * onDialogButtonClick から handleCreateFolderDialog に渡る。
     */
    public void showCreateFolderDialog(int dialogId) {
        AccountDialogFragment dialog = new AccountDialogFragment();
        // The request code is dialogId, so the dialog's buttons reach onDialogButtonClick under
        // that id.
        dialog.setLayoutResId(R.layout.dialog_input)
                .setTexts(R.string.create_folder_dialog_title, R.string.rename_folder_dialog_hint, android.R.string.ok, android.R.string.cancel, null)
                .setRequestCode(dialogId);
        Dialogs.showDialogIfNotShown(this, dialog, dialogId);
    }

    /**
     * 新しいフォルダーの名前入力ダイアログのボタン。OK で入力名が使えればフォルダーを作る。
     * 使えない名前は理由を出してダイアログを開いたままにする（true）。
     */
    protected static boolean handleCreateFolderDialog(YMailBaseActionBarActivity activity, DialogArguments<?> args, int which, boolean moveAfterCreate, boolean easyFilterChecked) {
        // Any button but OK, or a dialog that is gone, returns false and lets the dialog close.
        if (which != DialogInterface.BUTTON_POSITIVE || args.getDialog() == null) {
            return false;
        }
        String name = Dialogs.getDialogEditTextValue(args.getDialog());
        AccountModel account = activity.getCurrentAccountOrDummy();
        // A name the rules refuse (empty, a system folder's, one a folder has) is answered with its reason, as validateFolderName answers.
        int nameError = FolderNameValidator.getNameErrorCode(activity, account, name, null);
        // A non-zero code shows the reason over the input dialog, and true keeps it open so the
        // name can be fixed.
        if (nameError != 0) {
            Dialogs.showDialogWithNote(activity, R.string.common_error, nameError, -90);
            return true;
        }
        // A false result also keeps the dialog open, and no message is shown at this point.
        if (!FolderNameValidator.validateFolderName(activity, account, name)) {
            return true;
        }
        // The folder is built with the account's API mode and the easy-filter flag, then posted;
        // false closes the input dialog.
        postCreateFolder(activity, YMailPostFolderRequest.createUserFolderModel(name, easyFilterChecked, null, MailApis.getApiModeForAccount(activity, account)), moveAfterCreate, false);
        return false;
    }

    /**
     * Posts the new folder for the current account. The related action the result comes back
     * with tells a folder made for a move or for a new filter apart from a plain one.
     */
    protected static void postCreateFolder(YMailBaseActionBarActivity activity, YMailCreateFolderModel model, boolean moveAfterCreate, boolean forAddFilter) {
        // moveAfterCreate wins: true with forAddFilter also true still gives CreateFolderFromMove;
        // both false gives plain CreateFolder.
        SyncAction relatedTask = moveAfterCreate ? SyncAction.CreateFolderFromMove
                : forAddFilter ? SyncAction.CreateFolderFromAddFilter : SyncAction.CreateFolder;
        // The folder is always created for the current or placeholder account, never for one named
        // in the arguments.
        MailRequestManager.getInstance().createFolderSafely(activity, activity.getCurrentAccountOrDummy(), model, activity, relatedTask);
    }

    /**
     * 処理が終わったとき、その応答とともに呼ばれる。フォルダーを作る画面が、作ったフォルダーを扱う。
     */
    protected void handleCreateFolderResult(SyncAction action, Object response) {
        // Only screens that create folders act on the response; the others keep their state.
    }

    // ==================== ExtendedActionListener ====================

    /**
     * 現在のアカウントで広告を出すか。アカウントがなければ false。
     */
    @Override
    public boolean isEnabled() {
        final AccountModel account = getCurrentAccount();
        if (account == null) {
            return false;
        }
        // The setting is loaded through a view model scoped to this activity, and its enable flag
        // is returned.
        return new ViewModelProvider(this).get(AdSettingViewModel.class).loadAdSetting(account).getEnable();
    }

    /**
     * JWS への移行中なら、その処理に移行を知らせる。
     */
    @Override
    public void onAction(SyncAction action, RequestParams params) {
        // The converter is told only when it reports itself active for these parameters; otherwise
        // the action is ignored.
        if (JwsModelConverter.isActive(params)) {
            JwsModelConverter.notifyJwsMigration(action, params, this);
        }
    }

    @Override
    public void onResult(Object result) {
        // Fragments hand their results up here; screens that wait for one override this.
    }

    @Override
    public void onCancel() {
        // Cancelling from the listener side only closes the progress dialog.
        dismissProgressDialog();
    }

    @Override
    public void onOrientationChanged() {
        // The menu is rebuilt so its items suit the new orientation.
        supportInvalidateOptionsMenu();
    }
}
