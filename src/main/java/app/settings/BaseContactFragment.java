/*
 * Base fragment that gives contact screens access to the current account, per-account preferences,
 * theme, toasts and screen logging. Action, result and cancel callbacks go to the hosting activity
 * when it implements ExtendedActionListener and is not this object; otherwise isEnabled falls back
 * to the ad setting of the current account, and onAction handles JWS migration itself. onCreate
 * sets up an orientation helper and the shared AdSettingViewModel, and the lifecycle and
 * configuration callbacks forward to that helper.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;
import app.mail.util.AppUtils;
import app.mail.util.BrowserLauncher;
import app.mail4.ReturnFlowValueController;
import app.prefs.AppPrefs;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import account.AccountModel;

import app.callback.ExtendedActionListener;

import jp.co.weltalin.android.common.widget.OrientationGuard;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel;


import app.request.RequestParams;

import mail.browsing.MailOperationUseCase;

import app.account.AccountUseCase;

import sync.listener.ActionListener;

import app.mail.apix.JwsModelConverter;

/**
 * アカウント・テーマ・トーストなどの共通処理を持つフラグメントの基底クラス。
 */
public class BaseContactFragment extends HiltFragmentBase implements ExtendedActionListener {
    /**
     * Callbacks for selecting an item in a contact list and for its refresh and scroll events, on
     * top of the standard list scroll listener.
     */
    public interface ContactListCallbacks extends AbsListView.OnScrollListener {
        void onItemSelected(String item, boolean cache, boolean verify);

        void onListRefresh();

        void onScrollStateUpdated(int scrollState, boolean doSync);

        void onScrollBounds(int index, boolean range, boolean isAddressbook);

        void onScrolled(final int index, final boolean atTheEnd);
    }

    public String getCybeVioUserId() {
        final String userId = CybeVioHelper.from(
                YMailApplication.requireApplication().getApplicationContext()).getCurrentYid();
        return userId == null ? null : userId;
    }

    /**
     * アプリケーションコンテキストを得る。
     * @return このコンテキスト
     */
    protected Context getAppContext() {
        // Null when the fragment is not attached to an activity.
        final Context context = getActivity();
        return context != null ? context.getApplicationContext() : null;
    }

    /**
     * 親のActivityから関連するコールバック郡を得る。
     * @return コールバック郡
     */
    protected ExtendedActionListener getParentCallback() {
        ExtendedActionListener callback = null;

        final FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedActionListener) {
            callback = (ExtendedActionListener) activity;
        }

        return callback;
    }

    @Override
    public boolean isEnabled() {
        final ExtendedActionListener parent = getParentCallback();
        if (isParentOtherThanSelf(parent)) {
            return parent.isEnabled();
        } else {
            final AccountModel model = getCurrentAccount();
            if (model == null) {
                return false;
            } else {
                final AdSettingViewModel viewModel = this.adSettings;
                return viewModel.loadAdSetting(model).getEnable();
            }
        }
    }

    /**
     * 現在の{@link app.mail.migration.GlobalConfig}を返す。
     * @return このPrefs
     */
    public GlobalConfig getAccountSettings() {
        return AccountConfigHolder.INSTANCE.getConfig();
    }

    /**
     * 最上位アカウントとして{@link AccountModel}を返す。
     * @return 最上位アカウント
     */
    public AccountModel getCurrentAccount() {
        final AccountModel current = getDefaultAccount();
        if (current == null) {
            return null;
        }

        final AccountModel model;
        if (!current.isMailAddressBased()) {
            model = current;
        } else {
            model = accountStore.findRoot(current);
        }

        return model;
    }

    public Screen getScreen() {
        return Screen.Undefined.INSTANCE;
    }

    public AccountModel getDefaultAccount() {
        return ReturnFlowValueController.getSelectedAccountModel(accountStore);
    }

    /**
     * An account name in the arguments wins over the selected account. The fallback expects a
     * selected account to exist.
     */
    public String getAccountId() {
        String accountId = AppUtils.getAccountNameFromSavedState(getArguments());
        if (accountId == null) {
            accountId = getDefaultAccount().getAccountName();
        }
        return accountId;
    }

    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(getDefaultAccount().getAccountName());
    }

    /**
     * Looks up the per-account preferences by name, unlike getAccountSettings, which returns the
     * app-wide config.
     */
    public AppPrefs getAccountSettingsFor(String accountId) {
        return AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountId);
    }

    public boolean isCurrentAccount(String accountId) {
        return TextUtils.equals(accountId, getDefaultAccount().getAccountName());
    }

    public boolean hasTheme() {
        return getTheme().isAvailable(requireContext());
    }

    protected void showNoNetworkToast() {
        showShortToast(2131821954);
    }

    public void showToast(String message) {
        // The default duration passed on here is 8.
        showToastWithDuration(message, 8);
    }

    public void showToastWithDuration(String message, int duration) {
        BrowserLauncher.openInBrowser(getActivity(), message, duration, isEnabled(), -1);
    }

    /**
     * 画面表示ログを送信する。
     * @param tag 未使用。
     * @param param 表示した画面。
     */
    public void logScreen(String tag, Screen param) {
        // Needs an attached activity, because the tracker is obtained from its application.
        Tracker.getInstance(getActivity().getApplication()).sendScreenViewLog(param);
    }

    // ---------- トーストユーティリティ ----------

    public Toast showLongToast(Object data) {
        return ToastUtils.showLongToast(getActivity(), data);
    }

    /**
     * 短いトースト。
     *
     * @param data 文字列かコード
     */
    public Toast showShortToast(Object data) {
        return ToastUtils.showShortToast(getActivity(), data);
    }

    // ==================== ExtendedAction ====================

    @Override
    public void onAction(final ActionListener.SyncAction action, final RequestParams params) {
        final ExtendedActionListener parent = getParentCallback();
        if (isParentOtherThanSelf(parent)) {
            parent.onAction(action, params);
        } else {
            if (JwsModelConverter.isActive(params)) {
                final ActionListener listener = ActionListener.class.isInstance(this) ? (ActionListener) this : null;
                JwsModelConverter.notifyJwsMigration(action, params, listener);
            }
        }
    }

    @Override
    public void onResult(Object result) {
        final ExtendedActionListener parent = getParentCallback();
        if (isParentOtherThanSelf(parent)) {
            parent.onResult(result);
        }
    }

    @Override
    public void onOrientationChanged() {

    }

    protected OrientationGuard widgetHelper;
    protected AccountUseCase accountStore;
    protected MailOperationUseCase sessionState;
    private AdSettingViewModel adSettings;

    /**
     * 親コールバックと自身の参照が違うか否かの比較を行う。
     * @param parent 親
     * @return true: 違う, false: 同じ
     */
    protected boolean isParentOtherThanSelf(final ExtendedActionListener parent) {
        // Keeps a callback from being forwarded back to the same object, which would call itself
        // without end.
        return parent != null && !equals(parent);
    }
    protected OrientationGuard createWidgetHelper() {
        // The helper is created with the orientation at creation time so that it can compare
        // against later configuration changes.
        return new OrientationGuard(ScreenUtils.getOrientation(getActivity()));
    }

    public AccountModel getAccountForId(final String accountName) {
        return ReturnFlowValueController.getAccountModel(accountStore, accountName);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (widgetHelper != null) {
            widgetHelper.onConfigurationChanged(configuration, this);
        }
    }

    // ==================== Fragment Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        widgetHelper = createWidgetHelper();
        // The view model comes from the activity's provider, so fragments in the same activity
        // share one instance.
        this.adSettings = new ViewModelProvider(this.requireActivity()).get(AdSettingViewModel.class);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (widgetHelper != null) {
            widgetHelper.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (widgetHelper != null) {
            widgetHelper.resume(this);
        }
    }

    @Override
    public void onCancel() {
        final ExtendedActionListener parent = getParentCallback();
        if (isParentOtherThanSelf(parent)) {
            parent.onCancel();
        }
    }

    /**
     * 表示中のアクティビティを終了する。
     */
    protected void finishActivity() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
