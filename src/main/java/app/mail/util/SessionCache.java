/*
 * Keeps per-account data in memory for the whole process, in one map per kind keyed by account id,
 * with one lock guarding every map read and write. Getters return null for an account with nothing
 * stored. Setters replace the entry, and storing null makes later reads return null. Stored lists
 * and models are the caller's own objects, not copies, so the lock covers map access only, not
 * changes to what is returned.
 */
package app.mail.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account5.AccountInfo;
import app.account6.FolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper;

public final class SessionCache {
    private static final Object lock = new Object();
    private static final Map<String, List<FolderModel>> folders = new HashMap<>();
    private static final Map<String, List<AccountInfo>> conversations = new HashMap<>();
    private static final Map<String, List<AccountInfo>> threads = new HashMap<>();
    private static final Map<String, List<AccountInfo>> searchResults = new HashMap<>();
    private static final Map<String, List<String>> folderNames = new HashMap<>();
    private static final Map<String, List<YMailMessageFilterBaseModel>> filters = new HashMap<>();
    private static final Map<String, YMailAccountModel> accounts = new HashMap<>();
    private static final Map<String, List<NotificationHelper.MailMessage>> notifications = new HashMap<>();

    /**
     * Nulls five of the eight maps for the account; filters, notifications and search results keep
     * their entries.
     */
    public static void clearFor(String accountId) {
        setAccount(null, accountId);
        setFolderNames(null, accountId);
        setThreads(null, accountId);
        setConversations(null, accountId);
        setFolders(null, accountId);
    }

    /**
     * Shared by every getter. HashMap accepts a null key, so a null account id reads its own
     * entry.
     */
    private static <T> T lookup(Map<String, T> store, String key) {
        synchronized (lock) {
            return store.get(key);
        }
    }

    public static YMailAccountModel getAccount(String accountId) {
        return lookup(accounts, accountId);
    }

    public static List<String> getFolderNames(String accountId) {
        return lookup(folderNames, accountId);
    }

    public static List<NotificationHelper.MailMessage> getNotifications(String accountId) {
        return lookup(notifications, accountId);
    }

    public static List<YMailMessageFilterBaseModel> getFilters(String accountId) {
        return lookup(filters, accountId);
    }

    public static List<FolderModel> getFolders(String accountId) {
        return lookup(folders, accountId);
    }

    public static List<AccountInfo> getConversations(String accountId) {
        return lookup(conversations, accountId);
    }

    public static List<AccountInfo> getSearchResults(String accountId) {
        return lookup(searchResults, accountId);
    }

    public static List<AccountInfo> getThreads(String accountId) {
        return lookup(threads, accountId);
    }

    /**
     * Takes the value before the key, matching the argument order of the public setters.
     */
    private static <T> void store(Map<String, T> store, T value, String key) {
        synchronized (lock) {
            store.put(key, value);
        }
    }

    public static void setAccount(YMailAccountModel model, String accountId) {
        store(accounts, model, accountId);
    }

    public static void setFolderNames(List<String> names, String accountId) {
        store(folderNames, names, accountId);
    }

    public static void setNotifications(List<NotificationHelper.MailMessage> messages, String accountId) {
        store(notifications, messages, accountId);
    }

    public static void setFilters(List<YMailMessageFilterBaseModel> filterList, String accountId) {
        store(filters, filterList, accountId);
    }

    public static void setFolders(List<FolderModel> folderList, String accountId) {
        store(folders, folderList, accountId);
    }

    public static void setConversations(List<AccountInfo> list, String accountId) {
        store(conversations, list, accountId);
    }

    public static void setSearchResults(List<AccountInfo> list, String accountId) {
        store(searchResults, list, accountId);
    }

    public static void setThreads(List<AccountInfo> list, String accountId) {
        store(threads, list, accountId);
    }
}
