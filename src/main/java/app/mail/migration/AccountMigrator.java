/*
 * Runs one-time data migrations when the app is upgraded, by comparing the version code stored in
 * the global config with the installed package's version code. The constructor reads both versions
 * and gets the account use case. runMigrations stops unless the stored version is lower than the
 * installed one, resolves the selected account, and then calls every step in a fixed order. Each
 * step compares savedVersion with its own threshold, and a savedVersion of 0 means no version was
 * stored, which many steps treat as a fresh install and skip. Once all steps return, the installed
 * version is written back, so later launches skip the whole run.
 */
package app.mail.migration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import account.AccountModel;

import app.di.UseCaseProvider;

import app.digest.Luid;
import app.digest.SaltedHash;
import app.digest.UuidFactory;

import app.entrypoint.EntryPoints;

import app.mail4.ReturnFlowValueController;

import app.mail.util.AccountPrefsHelper;
import app.mail.util.ContactsLoader;
import app.mail.util.CrashReporter;
import app.mail.util.DatabaseManager;
import app.mail.util.ReminderScheduler;

import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;

import notification.NotificationChannelManager;

import kotlin.Pair;

import push.PushSubscriptionManager;

import app.setup.FeatureState;

import app.request.TaskExecutor;

import app.account.AccountUseCase;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper;

/**
 * バージョンアップ時のアプリデータ移行
 */
public class AccountMigrator {

    /**
     * May be null; many steps return early when it is.
     */
    private Context context;
    /**
     * Stays null until runMigrations resolves the selected account, so only steps called after
     * that point can use it.
     */
    private AccountModel currentAccount;
    /**
     * Holds -1 when the package lookup fails.
     */
    private int currentVersion;
    /**
     * 0 when no version code was ever stored.
     */
    private int savedVersion;
    private GlobalConfig prefs;
    private AccountUseCase accountRegistry;

    public AccountMigrator(Context context) {
        this.context = context;
        prefs = AccountConfigHolder.INSTANCE.getConfig();
        // The stored version must be read before it is overwritten at the end of runMigrations,
        // because every step depends on the old value.
        savedVersion = prefs.getApplicationVersionCode();

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkg = pm.getPackageInfo(context.getPackageName(), 0);
            currentVersion = pkg.versionCode;

            // The first-boot flag is cleared only on a real upgrade, meaning a version was stored
            // and it is lower than the installed one; a fresh install (savedVersion 0) keeps the
            // flag.
            if (savedVersion != 0 && isUpgradeNeeded()) {
                prefs.setFirstAppBoot(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // With -1, isUpgradeNeeded is false for any non-negative saved version, so
            // runMigrations does nothing and the stored version is left alone.
            currentVersion = -1;
        }

        // This is set outside the try block, so the use case is available even when the package
        // lookup fails.
        accountRegistry = EntryPoints.get(context, UseCaseProvider.class).accountUseCase();
    }

    /**
     * build 159 未満からの更新時に通知チャンネルを復旧する
     */
    private void recreateNotificationChannels() {
        // Notification channels exist only from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The savedVersion > 0 check excludes fresh installs; for example, 150 recreates the
            // channels and 159 does not.
            if (savedVersion > 0 && savedVersion < 159) {
                NotificationChannelManager channelManager = NotificationChannelManager.from(context);
                channelManager.recreateMissingChannels(accountRegistry.getSortedListOfAssociatedAccounts());
                channelManager.recreateTokenExpiredChannel();
            }
        }
    }

    /**
     * build 157 未満: URL が設定されたアカウントのコラボレーション登録ダイアログの repop フラグを ON にする
     */
    private void resetCollaborationDialogs() {
        if (context == null || prefs == null) {
            return;
        }
        if (savedVersion >= 157) {
            return;
        }
        // Only the accounts returned by getLoginYahooAccounts are handled, and each gets its own
        // per-account config.
        List<AccountModel> accountList = ReturnFlowValueController.getLoginYahooAccounts(accountRegistry);
        List<String> accountNameList = new ArrayList<String>();
        for (AccountModel account : accountList) {
            accountNameList.add(account.getAccountName());
        }
        for (String accountName : accountNameList) {
            UserAccountConfig accountConfig = new UserAccountConfig(YMailApplication.requireApplication(), accountName);
            // Only accounts that already hold a non-empty dialog URL get the repop flag, so
            // accounts with no URL are left unchanged.
            if (!TextUtils.isEmpty(accountConfig.getCollaborationRegisterDialogUrl())) {
                accountConfig.setCollaborationRegisterDialogRepop(true);
            }
        }
    }

    /**
     * カレンダーのリスト表示ガイドの抑止フラグを解除する
     */
    private void resetLegacyFlag() {
        if (context == null || prefs == null) {
            return;
        }
        // There is no savedVersion > 0 check here, so a fresh install (0) also clears the flag.
        if (savedVersion < 150) {
            prefs.setSuppressCalendarListGuide(false);
        }
    }

    /**
     * 保持時刻から30日以上経過していればキャッシュ時刻をリセットする
     */
    private void clearStaleTimestamp() {
        if (savedVersion >= 102) {
            return;
        }
        long retentionTime = prefs.getRetentionTime();
        // A value of 0 or less means no retention time was recorded, so there is nothing to
        // compare.
        if (retentionTime <= 0) {
            return;
        }
        Date retentionDate = new Date(retentionTime);
        Date today = new Date();
        // Whole days are counted by integer division by 86,400,000 ms, which truncates; for
        // example, 29.9 days gives 29, and the cache time is kept.
        long diffDay = (today.getTime() - retentionDate.getTime()) / (1000 * 60 * 60 * 24);
        if (diffDay >= 30) {
            prefs.setCacheTime(0);
        }
    }

    /**
     * テーマ通知フラグが立っていればローカル通知の初期フラグを立てる
     */
    private void migrateLegacyOption() {
        if (savedVersion >= 104) {
            return;
        }
        if (context == null) {
            return;
        }
        // The local-notify flag is only turned on, never off, so an existing true value survives.
        if(prefs.isInitialThemeNotify()){
            prefs.setInitialLocalNotify(true);
        }
    }

    /**
     * サブスクライブ完了時刻が未設定なら現在時刻を保存する
     */
    private void initSyncTimestamp() {
        // This depends on currentAccount, which runMigrations resolves before calling this step.
        if (currentAccount == null) {
            return;
        }

        UserAccountConfig accountConfig = new UserAccountConfig(YMailApplication.requireApplication(), currentAccount.getAccountName());
        if (savedVersion > 0 && savedVersion < 104) {
            long current = accountConfig.getSubscribeConfirmTime();
            // Only a missing time (0) is filled in, so an existing confirmation time is kept.
            if (current == 0) {
                accountConfig.setSubscribeConfirmTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * build 162 未満: 通知状態からサブスクライブ期待状態を更新する
     */
    private void syncPushSubscriptions() {
        if (savedVersion >= 162) {
            return;
        }
        List<AccountModel> accountList = ReturnFlowValueController.getLoginYahooAccounts(accountRegistry);
        for (AccountModel account : accountList) {
            UserAccountConfig accountConfig = new UserAccountConfig(YMailApplication.requireApplication(), account.getAccountName());
            FeatureState state = accountConfig.getNotificationState();
            // DISABLED and ON_DISABLING count as not expecting a subscription; every other state,
            // including ENABLED, sets it to true.
            if (state == FeatureState.DISABLED || state == FeatureState.ON_DISABLING) {
                accountConfig.setPushSubscriptionExpected(false);
            } else {
                accountConfig.setPushSubscriptionExpected(true);
            }
        }
    }

    /**
     * アカウント別のプリファレンスをクリアする
     */
    private void clearLegacyFiles() {
        if (context == null) {
            return;
        }
        // This uses the same version range as resetAllData, and runMigrations calls it first.
        if (savedVersion > 0 && savedVersion < 110) {
            AccountPrefsHelper.clearAccountPrefs(context);
        }
    }

    /**
     * データベースを削除し、ユーザー情報取得日時と同期状態をリセットする
     */
    private void resetAllData() {
        if (context == null) {
            return;
        }

        if (savedVersion > 0 && savedVersion < 110) {
            // Without an existing database, the whole reset is skipped, including the preference
            // and sync resets below.
            if (!DatabaseManager.databaseExists(context)) {
                return;
            }
            context.deleteDatabase("ymail.db");
            prefs.setYsecureRefreshFlag(false);

            // This may be null when the shared-prefs directory is missing, so the per-account
            // fetch-date reset is skipped in that case.
            List<UserAccountConfig> accounts = listAccountConfigs();
            if (accounts != null) {
                for (UserAccountConfig conf2 : accounts) {
                    conf2.setUserDataFetchDate(0);
                }
            }

            if (currentAccount != null) {
                // The selected account's contact sync is reset on its own before all contact sync
                // state is reset.
                ContactsLoader.resetAccountSync(currentAccount.getAccountName());
            }
            ContactsLoader.resetAllSync();

            AccountPrefsHelper.setAllAccountsFlag(context);
        }
    }

    /**
     * 通知の初期設定が未実施なら実施する
     */
    private void ensureNotificationSetup() {
        if (context == null) {
            return;
        }
        // Upgrades from 1 to 123 skip this; fresh installs (0) and upgrades from 124 or later
        // create any missing default channels.
        if (savedVersion != 0 && savedVersion < 124) {
            return;
        }

        if (!NotificationChannelManager.from(context).hasDefaultChannels()) {
            NotificationChannelManager.from(context).createDefaultChannels();
        }
    }

    /**
     * IMAPバージョンの移行
     */
    private void purgeLegacyCache() {
        if (context == null) {
            return;
        }
        // runMigrations calls this first, before currentAccount is resolved, and it runs for every
        // real upgrade from below 500.
        if (savedVersion < 500 && savedVersion != 0) {
            MigrationKt.migrationImapVersion(context);
        }
    }

    /**
     * 特定のバージョンからの更新時に必要な対応
     */
    private void purgeSpecialVersionData() {
        if (context == null) {
            return;
        }
        // Runs only when upgrading from exactly 516 or 517.
        if (isSpecialVersion(savedVersion)) {
            MigrationKt.migrationFixDisplayIncorrectlyBrandIcon(context);
        }
    }

    /**
     * ユーザー設定のデータ移行
     */
    private void migrateAccountSettings() {
        // Copies the old global theme, notification and date settings into the selected account's
        // own config; when no account is selected, only the refresh flag and the reminder are set.
        if (savedVersion > 0 && savedVersion < 121) {
            if (currentAccount == null) {
                prefs.setYsecureRefreshFlag(true);
                ReminderScheduler.scheduleNewFeatureNotification(context);
                return;
            }
            String accountName = currentAccount.getAccountName();
            UserAccountConfig accountConfig = new UserAccountConfig(YMailApplication.requireApplication(), accountName);

            // テーマ設定
            accountConfig.setCustomTheme(prefs.getCustomTheme());
            accountConfig.setDynamicThemeName(prefs.getDynamicThemeName());
            accountConfig.setDynamicThemeType(prefs.getDynamicThemeType());

            // 通知設定
            accountConfig.setNotificationLedIndex(prefs.getNotificationLedIndex());
            accountConfig.setNotificationVibrate(prefs.isNotificationVibrate());
            accountConfig.setNotificationSoundUri(prefs.getNotificationSoundUri());
            accountConfig.setOverviewNotification(prefs.isOverviewNotification());

            // 日付情報
            accountConfig.setSentNotificationDataDate(prefs.getSentNotificationDataDate());
            accountConfig.setSubscribeConfirmTime(prefs.getSubscribeConfirmTime());

            prefs.setYsecureRefreshFlag(true);
            DatabaseManager.prepareId(context);

            // Post-login setup runs only for accounts that aren't mail-address-based and still
            // have a valid secret, and the model is looked up again by name before use.
            if (!currentAccount.isMailAddressBased()
                    && AccountTokenHelper.from(context).isSecretValid(currentAccount)) {

                AccountModel account = ReturnFlowValueController.getAccountModel(accountRegistry, accountName);

                if (account != null) {
                    // Reads the expected-subscription flag from the per-account config, which
                    // defaults to true when it was never written.
                    boolean isPushEnabled = accountConfig.isPushSubscriptionExpected();
                    LoginUtils loginUtils = LoginUtils.from(context);
                    loginUtils.setupAfterLogin(context, account, isPushEnabled);
                }
            }

            ReminderScheduler.scheduleNewFeatureNotification(context);
        }
    }

    /**
     * build 142 未満: アカウントごとの通知チャンネルを再作成する
     */
    private void recreateChannelsForAccounts() {
        // Skips when there is no context, the API level is below O, or the old version is 142 or
        // later; the savedVersion 0 case still passes this check.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || savedVersion >= 142) {
            return;
        }
        NotificationChannelManager channelManager = NotificationChannelManager.from(context);
        AccountUseCase interactor = (AccountUseCase) ((YMailApplication) YMailApplication.requireApplication())
                .getAccountUseCase().get();
        List<AccountModel> accounts = interactor.getSortedListOfAssociatedAccounts();
        for (AccountModel account : accounts) {
            // The full sorted list is passed for each account, together with the account whose
            // channel is being created.
            channelManager.createAccountChannel(accounts, account, false);
        }
        // The default channels are created after all per-account channels.
        channelManager.createDefaultChannels();

    }

    /**
     * build 31 未満: LEDインデックスの初期化
     */
    private void setDefaultLedIndex() {
        // Applies only when the old version is below 31, the global LED option is off and an
        // account is selected; index 4 is then written to that account's config.
        if (savedVersion < 31 && !prefs.isNotificationLedEnabled()) {
            if (currentAccount != null) {
                UserAccountConfig conf = new UserAccountConfig(YMailApplication.requireApplication(), currentAccount.getAccountName());
                conf.setNotificationLedIndex(4);
            }
        }
    }

    /**
     * build 158 未満: 通知設定状態の更新
     */
    private void migrateNotificationStates() {
        // Converts the old boolean notification setting into the FeatureState enum for each login
        // account; syncPushSubscriptions runs later and reads the state written here.
        if (savedVersion < 158) {
            List<AccountModel> accountList = ReturnFlowValueController.getLoginYahooAccounts(accountRegistry);
            List<String> accountNameList = new ArrayList<String>();
            for (AccountModel account : accountList) {
                accountNameList.add(account.getAccountName());
            }
            for (String accountName : accountNameList) {
                // Accounts with an empty name are skipped, because they can't name a per-account
                // config.
                if (TextUtils.isEmpty(accountName)) {
                    continue;
                }
                UserAccountConfig accountConfig = new UserAccountConfig(YMailApplication.requireApplication(), accountName);
                // 新しい通知設定の enum
                if (accountConfig.isNotificationEffective()) {
                    accountConfig.setNotificationState(FeatureState.ENABLED);
                } else {
                    accountConfig.setNotificationState(FeatureState.DISABLED);
                }

                // 通知が有効でプッシュ通知が無効なら再サブスクライブする
                if (accountConfig.isNotificationEffective() && !accountConfig.isPushNotificationEnabled()) {
                    AccountModel account = ReturnFlowValueController.getAccountModel(accountRegistry, accountName);
                    if (account != null) {
                        PushSubscriptionManager.retrySubscribe(context, account);
                    }
                }
            }
        }
    }

    /**
     * 通知音が有効ならデフォルトの通知音を設定する
     */
    private void setDefaultRingtone() {
        if (savedVersion >= 32) {
            return;
        }

        // Gives the selected account the system default notification sound, but only if the global
        // sound option is on.
        if (currentAccount != null && prefs.isNotificationSoundEnabled()) {
            UserAccountConfig conf = new UserAccountConfig(YMailApplication.requireApplication(), currentAccount.getAccountName());
            Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            conf.setNotificationSoundUri(defaultUri);
        }
    }

    /**
     * チュートリアル表示状態を書き換える
     */
    private void migrateTutorialFlag() {
        if (savedVersion > 0 && savedVersion < 81) {
            // The old tutorial key is copied into the new swipe-move flag and then removed, so a
            // second run finds nothing to copy.
            boolean suppressed = prefs.getBoolean("key_already_show_detail_tutorial", false);
            prefs.setSuppressSwipeMove(suppressed);
            prefs.remove("key_already_show_detail_tutorial");
        }
    }

    /**
     * 端末キャッシュに保存したメール一覧をクリアする
     */
    private void clearLegacyState() {
        if (context == null) {
            return;
        }
        if (savedVersion > 0 && savedVersion < 114) {
            prefs.clearMailList();
        }
    }

    /**
     * プッシュ設定の移行
     */
    private void purgeLegacyThemes() {
        // Note the > 175 check, which means upgrades from 175 and below run this, fresh installs
        // (0) included.
        if (savedVersion > 175) {
            return;
        }
        if (context != null) {
            MigrationKt.migrationPushSetting(context);
        }
    }

    /**
     * ユーザー設定ファイル名をアカウント名のハッシュに置き換える
     */
    public void renamePrefsFiles() {
        if (context == null) {
            return;
        }
        if (savedVersion >= 176) {
            return;
        }
        // A fresh install has no old-named files to rename.
        if (savedVersion == 0) {
            return;
        }
        File sharedPrefsDir = AccountPrefsHelper.getSharedPrefsDir(context);
        String sharedPrefsDirPath = sharedPrefsDir.getPath();
        List<String> prefsFiles = MigrationKt.listAccountConfigFiles(context);

        for (String filename : prefsFiles) {
            String oldPrefsName = MigrationKt.getAccountConfigName(filename);
            Luid newWrappedPrefsName = UuidFactory.create();
            String newPrefsName = SaltedHash.hashWithSalt(oldPrefsName, newWrappedPrefsName.getValue());
            // Renamed files use the short "YMUAC" prefix.
            String newFileName = "YMUAC" + newPrefsName + ".xml";
            try {
                File oldFile = new File(sharedPrefsDirPath, filename);
                File newFile = new File(sharedPrefsDirPath, newFileName);
                // The id/hash pair is stored only after the file has really been renamed, so the
                // list never points at a file that doesn't exist.
                if (oldFile.renameTo(newFile)) {
                    List nameList = prefs.getFolderOrder();
                    nameList.add(new Pair<>(newWrappedPrefsName, newPrefsName));
                    prefs.setFolderOrder(nameList);
                } else {
                    // Throwing here sends a failed rename to the same catch block as other errors,
                    // so it is reported through CrashReporter.
                    throw new IOException("Failed to rename the prefs file during prefs name migration.");
                }
            } catch (Throwable e) {
                CrashReporter.recordError(e);
            }
        }
    }

    /**
     * 連続操作フラグを無効化する
     */
    private void disableLegacyBoolean() {
        if (savedVersion > 0 && savedVersion < 80) {
            if (prefs.isContinuousOperation()) {
                prefs.setContinuousOperation(false);
            }
        }
    }

    /**
     * テーマ通知の初期フラグを解除する
     */
    private void disableLegacyOption() {
        if (savedVersion > 0 && savedVersion < 81) {
            prefs.setInitialThemeNotify(false);
        }
    }

    /**
     * build 163 未満: 全アカウントのアーカイブフォルダを削除する
     */
    private void refreshListedAccounts() {
        if (context == null) {
            return;
        }
        if (savedVersion >= 163) {
            return;
        }

        // Uses every account model, not only the logged-in ones, when deleting the archive
        // folders.
        List<AccountModel> allAccounts = ReturnFlowValueController.getAllAccountModels(accountRegistry);
        YMailDataManager.deleteArchiveFolder(context, allAccounts);
    }

    /**
     * 表示文字サイズ設定をインクリメント
     */
    private void incrementDisplayStringSize() {
        if (context == null) {
            return;
        }
        if (prefs == null) {
            return;
        }
        // Also runs on a fresh install, because 0 is below 154.
        if (savedVersion < 154) {
            // キーがあれば現在値 +1、なければ 2 を設定
            int displayStringSize = prefs.getInt("key_display_string_size", -1);
            if (displayStringSize != -1) {
                prefs.setDisplayStringSize(displayStringSize + 1);
            } else {
                prefs.setDisplayStringSize(2);
            }
        }
    }

    /**
     * アップデート後のフラグオン
     */
    private void enableNewFeatureFlag() {
        // Depends on the installed version rather than a savedVersion threshold, so any real
        // upgrade to 176 or later sets the flag.
        if (savedVersion > 0 && currentVersion >= 176) {
            prefs.setUpdateInstall(true);
        }
    }

    /**
     * 旧設定の移行
     */
    private void purgeLegacyData() {
        // Runs for every old version below 549, fresh installs (0) included.
        if (savedVersion < 549) {
            if (context != null) {
                MigrationKt.migrateLegacySettings(context);
            }
        }
    }

    /**
     * 不要な company アイコンを削除
     */
    private void purgeObsoleteData() {
        // Runs for old versions up to and including 568.
        if (savedVersion > 568) {
            return;
        }
        if (context != null) {
            MigrationKt.migrationDeleteUnusedCompanyIcon(context);
        }
    }

    /**
     * リフレッシュ
     */
    private void purgeTemporaryData() {
        // Runs for old versions up to and including 573.
        if (savedVersion > 573) {
            return;
        }
        if (context != null) {
            MigrationKt.migrationRefresh(context);
        }
    }

    /**
     * リモート通知のサブスクライブ移行
     */
    private void migrateSubscribeRemoteNotification() {
        // Runs for old versions up to and including 602.
        if (savedVersion > 602) {
            return;
        }
        if (context != null) {
            MigrationKt.migrationSubscribeRemoteNotification(context);
        }
    }

    /**
     * ハイライト通知サイズの DataStore への移行
     */
    private void purgeStaleData() {
        // Runs for old versions below 606, fresh installs (0) included.
        if (savedVersion < 606) {
            if (context != null) {
                MigrationKt.migrationSaveHighlightNotificationSizeDataStore(context);
            }
        }
    }

    /**
     * 推奨設定の再表示フラグの DataStore への移行
     */
    private void purgeCachedData() {
        // Runs for old versions below 1013, fresh installs (0) included.
        if (savedVersion < 1013) {
            if (context != null) {
                MigrationKt.migrationBrileTraRepopDataStore(context);
            }
        }
    }

    /**
     * Runs on the task executor. An exception from the token fetch is caught before the user id
     * update, so that update is skipped.
     */
    private void migrateCybeVioAccount(CybeVioHelper helper) {
        try {
            helper.getAccountToken(currentAccount);
            CrashReporter.updateUserId(helper, currentAccount);
        } catch (Exception e) {
        }
    }

    /**
     * build 74 未満: アカウントトークンを再取得する
     */
    private void migrateCybeVioTokens() {
        // The helper is created before the version check, and the lambda captures it.
        final CybeVioHelper helper = CybeVioHelper.from(context);
        if (savedVersion < 74) {
            if (currentAccount != null && !currentAccount.isMailAddressBased()
                    && AccountTokenHelper.from(context).isSecretValid(currentAccount)) {
                // The token work is handed to TaskExecutor rather than run inline with the other
                // steps.
                TaskExecutor.execute(() -> {
                    migrateCybeVioAccount(helper);
                });
            }
        }
    }

    /**
     * ブラウザ推奨フラグを解除する
     */
    private void resetLegacyPreference() {
        // Only a true value is rewritten, so a false value is left untouched.
        if (savedVersion < 38) {
            if (prefs.isYbrowserRecommended()) {
                prefs.setYbrowserRecommended(false);
            }
        }
    }

    private void emptyStep() {
    }

    /**
     * preferenceファイル名に含まれるアカウント名を取り出す。
     * @param filename preferenceファイル名
     * @return アカウント名
     */
    private static String prefsNameFromFile(String filename) {
        // 23 は接頭辞 "YMailUserAccountConfig_" の長さ
        String prefsName = filename.substring(23);
        // Drops the 23-character prefix and everything from the first ".xml"; for example,
        // "YMailUserAccountConfig_abc.xml" gives "abc". A name without ".xml" makes substring
        // throw.
        return prefsName.substring(0, prefsName.indexOf(".xml"));
    }

    /* アカウント別設定を列挙する */
    private List<UserAccountConfig> listAccountConfigs() {
        File dir = AccountPrefsHelper.getSharedPrefsDir(context);
        if (dir != null && dir.isDirectory()) {
            // Matches only files that start with the UserAccountConfig prefix.
            FilenameFilter filter = (d, f) -> AccountMigrator.isAccountConfigFile(d, f);
            List<UserAccountConfig> result = new ArrayList<UserAccountConfig>();
            for (File file : dir.listFiles(filter)) {
                try {
                    // A file name that can't be parsed throws here, and the catch below skips that
                    // file.
                    String name = prefsNameFromFile(file.getName());
                    UserAccountConfig config = new UserAccountConfig(YMailApplication.requireApplication(), name);
                    result.add(config);
                } catch (Exception e) {
                    // ignore
                }
            }
            return result;
        }
        // Returns null, not an empty list, when the directory is missing or isn't a directory.
        return null;
    }

    /* アップデートが必要なら真を返す */
    private boolean isUpgradeNeeded() {
        // For example, a saved version of 600 and a current version of 610 give true, while equal
        // versions give false.
        return savedVersion < currentVersion;
    }

    // SharedPreferences のファイル名フィルタ
    private static boolean isAccountConfigFile(File dir, String fileName) {
        return fileName.startsWith("YMailUserAccountConfig_");
    }

    /**
     * 起動時に実行する移行処理一覧
     */
    public void runMigrations() {
        // Also covers a failed package lookup (-1) and a reinstall of the same version.
        if (!isUpgradeNeeded()) {
            return;
        }

        purgeLegacyCache();
        // Resolved after purgeLegacyCache and before every step that reads currentAccount.
        currentAccount = ReturnFlowValueController.getSelectedAccountModel(accountRegistry);
        setDefaultLedIndex();
        setDefaultRingtone();
        resetLegacyPreference();
        migrateCybeVioTokens();
        disableLegacyBoolean();
        migrateTutorialFlag();
        disableLegacyOption();
        clearStaleTimestamp();
        initSyncTimestamp();
        migrateLegacyOption();
        clearLegacyFiles();
        resetAllData();
        emptyStep();
        clearLegacyState();
        migrateAccountSettings();
        ensureNotificationSetup();
        recreateChannelsForAccounts();
        resetLegacyFlag();
        incrementDisplayStringSize();
        resetCollaborationDialogs();
        migrateNotificationStates();
        recreateNotificationChannels();
        syncPushSubscriptions();
        refreshListedAccounts();
        enableNewFeatureFlag();
        renamePrefsFiles();
        purgeSpecialVersionData();
        purgeLegacyThemes();
        purgeLegacyData();
        purgeObsoleteData();
        purgeTemporaryData();
        migrateSubscribeRemoteNotification();
        purgeStaleData();
        purgeCachedData();

        // Both versions are written only after every step has returned and only if the package
        // lookup succeeded; an exception in a step leaves the old version stored, so the steps run
        // again on the next launch.
        if (currentVersion != -1) {
            prefs.setBeforeApplicationVersionCode(savedVersion);
            prefs.setApplicationVersionCode(currentVersion);
        }
    }

    /**
     * Returns true only for the old versions 516 and 517.
     */
    boolean isSpecialVersion(int version) {
        return version == 516 || version == 517;
    }
}
