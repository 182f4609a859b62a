/*
 * Static helpers over the per-account preference stores kept as XML files in the app's
 * shared_prefs directory. listAccountPrefs finds the files whose names start with "YMUAC" and
 * opens an AppPrefs for each one, using the file name without ".xml" as the store name.
 * clearAccountPrefs and setAllAccountsFlag walk that list to wipe signatures and addresses, or to
 * set the initial-sync flag, on every store found. updateSyncFolders cuts an account's stored list
 * of folders excluded from notification down to folders that still exist, and saveFolderList
 * writes the list back as one colon-joined string.
 */
package app.mail.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;

import account.AccountModel;
import app.mail.apix.MailApis;
import app.mail.AccountConfigHolder;
import app.appeal.SystemFolder;
import app.account6.FolderModel;
import app.prefs.AppPrefs;
import protocol.ProtocolType;
import app.util.PackageUtils;

public final class AccountPrefsHelper {

    /**
     * Integer division drops the last two decimal digits: 1234 gives 12 and 99 gives 0; negative
     * values round toward zero.
     */
    public static int toAccountGroup(int value) {
        return value / 100;
    }

    public static File getSharedPrefsDir(Context context) {
        if (context == null) {
            return null;
        }
        // The data directory comes from the package's ApplicationInfo; a null or empty result at
        // any step yields null rather than a guessed path.
        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfo(context, context.getPackageName(), 0);
        if (applicationInfo == null) {
            return null;
        }
        String dataDir = applicationInfo.dataDir;
        if (TextUtils.isEmpty(dataDir)) {
            return null;
        }
        return new File(dataDir, "shared_prefs");
    }

    public static List<AppPrefs> listAccountPrefs(Context context) {
        File sharedPrefsDir = getSharedPrefsDir(context);
        if (sharedPrefsDir == null || !sharedPrefsDir.isDirectory()) {
            // Null, not an empty list, means the directory is missing; the callers below check for
            // null before iterating.
            return null;
        }
        // The filter keeps only files with the account prefix; other preference files in the
        // directory are ignored.
        File[] prefsFiles = sharedPrefsDir.listFiles((dir, name) -> isAccountPrefsFile(dir, name));
        List<AppPrefs> prefsList = new ArrayList<>();
        for (File file : prefsFiles) {
            try {
                String name = file.getName();
                // The store name is the file name cut at the last ".xml", so "YMUACabc.xml" opens
                // "YMUACabc"; a name without ".xml" makes lastIndexOf return -1, substring throws,
                // and the empty catch skips that file. Stores are opened on the application
                // context, not on the caller's context.
                prefsList.add(new AppPrefs(YMailApplication.requireApplication(), name.substring(0, name.lastIndexOf(".xml"))));
            } catch (Exception e) {
            }
        }
        return prefsList;
    }

    public static boolean isAccountEnabled(AppPrefs appPrefs) {
        // Only a recreate status of exactly 1 counts as enabled; a null store counts as disabled.
        if (appPrefs == null || appPrefs.getRecreateStatus() != 1) {
            return false;
        }
        return true;
    }

    private static boolean isAccountPrefsFile(File dir, String name) {
        return name.startsWith("YMUAC");
    }

    public static void clearAccountPrefs(Context context) {
        List<AppPrefs> listAccountPrefs = listAccountPrefs(context);
        if (listAccountPrefs != null) {
            for (AppPrefs appPrefs : listAccountPrefs) {
                appPrefs.clearSignatures();
                appPrefs.clearAddresses();
            }
        }
    }

    public static void setAllAccountsFlag(Context context) {
        List<AppPrefs> listAccountPrefs = listAccountPrefs(context);
        if (listAccountPrefs != null) {
            for (AppPrefs appPrefs : listAccountPrefs) {
                appPrefs.setInitialSync(true);
            }
        }
    }

    public static void saveFolderList(AppPrefs appPrefs, List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String folder : list) {
            if (!TextUtils.isEmpty(folder)) {
                // Null and empty entries are skipped, so they never produce doubled separators.
                sb.append(folder).append(":");
            }
        }
        String joined = sb.toString();
        if (!TextUtils.isEmpty(joined)) {
            // Drops the trailing colon: ["a", "", "b"] becomes "a:b", and a list with no non-empty
            // entries stores the empty string.
            joined = joined.substring(0, joined.length() - 1);
        }
        appPrefs.setNotNotificationFolders(joined);
    }

    public static void updateSyncFolders(List<FolderModel> list, Context context, AccountModel accountModel) {
        List<String> folderIds;
        AppPrefs accountPrefs = AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(accountModel.getAccountName());
        List<String> notNotificationFolders = accountPrefs.getNotNotificationFolderIds();
        // JWS_V3 accounts are matched by folder id and all others by folder name, so the stored
        // list is compared against the same kind of key.
        if (MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.JWS_V3) {
            folderIds = FolderUtils.extractFids(list);
            if (notNotificationFolders != null) {
                // MAIN and PROMOTION ids are added to the valid set only when they are already
                // stored, so retainAll keeps them even if the passed folders lack them.
                if (notNotificationFolders.contains(SystemFolder.MAIN.getFolderId())) {
                    folderIds.add(SystemFolder.MAIN.getFolderId());
                }
                if (notNotificationFolders.contains(SystemFolder.PROMOTION.getFolderId())) {
                    folderIds.add(SystemFolder.PROMOTION.getFolderId());
                }
            }
        } else {
            folderIds = FolderUtils.extractNames(list);
        }
        if (notNotificationFolders != null && folderIds != null) {
            // retainAll drops stored entries with no matching folder: stored [a, b, c] with
            // folders [a, c] saves "a:c".
            notNotificationFolders.retainAll(folderIds);
            saveFolderList(accountPrefs, notNotificationFolders);
        }
    }
}
