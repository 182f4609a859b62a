/*
 * Static helpers used by the sync code to turn recipients into display text, find entries in
 * lists, and group or index model lists by an id. Most list helpers return null for a null input
 * instead of an empty result. The index helpers build a LinkedHashMap, so iterating the map
 * follows the order of the list.
 */
package app.sync;

import android.text.TextUtils;
import android.util.SparseArray;

import app.account6.AccountFull;
import app.account6.AccountRecord;
import app.account6.AccountProfile;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.contract2.AppIdProvider;
import app.contract2.FidHolder;
import app.contract2.MidHolder;
import app.contract2.NameProvider;
import app.contract2.TimestampProvider;
import app.contract2.YmumidHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFidModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailInboxServiceModel;

public final class MailUtil {

    /**
     * Uses getDisplayName as the address and getNickname as the name. Example: nickname "Ann" with
     * display value "ann-addr" gives "Ann <ann-addr>". An empty nickname, or one equal to the
     * address, gives just the address, and a null address gives "".
     */
    public static <T extends AppIdProvider & NameProvider> String formatRecipient(T recipient) {
        if (recipient == null) {
            return "";
        }
        final String name = recipient.getNickname();
        final String address = recipient.getDisplayName();
        if (address != null) {
            if (!TextUtils.isEmpty(name) && !address.equals(name)) {
                return name + " <" + address + ">";
            }
            return address;
        }
        return "";
    }

    /**
     * Prefers a non-empty nickname and falls back to getDisplayName; unlike formatRecipient, it
     * returns null for a null recipient.
     */
    public static <T extends AppIdProvider & NameProvider> String getDisplayName(T recipient) {
        if (recipient == null) {
            return null;
        }
        final String name = recipient.getNickname();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return recipient.getDisplayName();
    }

    /**
     * Collects getDisplayName of each recipient in list order.
     */
    public static <T extends AppIdProvider> List<String> getAddresses(List<T> recipients) {
        if (recipients == null) {
            return null;
        }
        List<String> addresses = new ArrayList<>(recipients.size());
        for (T recipient : recipients) {
            addresses.add(recipient.getDisplayName());
        }
        return addresses;
    }

    /**
     * Returns the first recipient whose getDisplayName equals address, skipping null elements; it
     * returns null when nothing matches or either argument is null.
     */
    public static <T extends AppIdProvider> T findByAddress(List<T> recipients, String address) {
        if (recipients != null && address != null) {
            for (T recipient : recipients) {
                if (recipient != null && address.equals(recipient.getDisplayName())) {
                    return recipient;
                }
            }
        }
        return null;
    }

    /**
     * Buckets records by their getCount value; each bucket keeps the list order, and 5 is only the
     * initial capacity of the SparseArray.
     */
    public static SparseArray<List<AccountRecord>> groupByAction(List<AccountRecord> records) {
        if (records == null) {
            return null;
        }
        SparseArray<List<AccountRecord>> groupedRecords = new SparseArray<>(5);
        for (AccountRecord record : records) {
            final int count = record.getCount();
            List<AccountRecord> bucket = groupedRecords.get(count);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groupedRecords.put(count, bucket);
            }
            bucket.add(record);
        }
        return groupedRecords;
    }

    /**
     * Counts the messages whose isPinned() is true and returns 0 for a null list.
     */
    public static int countUnread(List<? extends AccountFull> messages) {
        int unreadCount = 0;
        if (messages != null) {
            for (AccountFull message : messages) {
                if (message.isPinned()) {
                    unreadCount++;
                }
            }
        }
        return unreadCount;
    }

    /**
     * Keeps only non-null profiles whose title, company and department are all non-empty, in a new
     * list.
     */
    public static <T extends AccountProfile> List<T> filterComplete(List<T> profiles) {
        if (profiles == null) {
            return null;
        }
        List<T> completeProfiles = new ArrayList<>();
        for (T profile : profiles) {
            if (profile != null && !TextUtils.isEmpty(profile.getTitle()) && !TextUtils.isEmpty(profile.getCompany()) && !TextUtils.isEmpty(profile.getDepartment())) {
                completeProfiles.add(profile);
            }
        }
        return completeProfiles;
    }

    /**
     * Keyed by getFolderId. With duplicate keys the later entity wins, but the key keeps the
     * position where it first appeared.
     */
    public static <T extends IApiFidModel> Map<String, T> indexByFid(List<T> entities) {
        if (entities == null) {
            return null;
        }
        Map<String, T> byId = new LinkedHashMap<>(entities.size());
        for (T entity : entities) {
            byId.put(entity.getFolderId(), entity);
        }
        return byId;
    }

    /**
     * Same as indexByFid but keyed by getFid; FolderCountUpdater uses it to index stored folders.
     */
    public static <T extends FidHolder> Map<String, T> indexByFidEntity(List<T> entities) {
        if (entities == null) {
            return null;
        }
        Map<String, T> byId = new LinkedHashMap<>(entities.size());
        for (T entity : entities) {
            byId.put(entity.getFid(), entity);
        }
        return byId;
    }

    /**
     * Linear search for the first non-null entity with a matching getFid.
     */
    public static <T extends FidHolder> T findByFidEntity(List<T> entities, String fid) {
        if (entities != null && fid != null) {
            for (T entity : entities) {
                if (entity != null && fid.equals(entity.getFid())) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null service list or an empty whitelist. Otherwise it maps each
     * whitelisted service name to its value, and a later service with the same name overwrites an
     * earlier one.
     */
    public static Map<String, String> collectInboxValues(List<YMailInboxServiceModel> services, String... whitelist) {
        if (services == null || whitelist.length < 1) {
            return null;
        }
        Map<String, String> records = new HashMap<>(whitelist.length);
        List<String> allowed = Arrays.asList(whitelist);
        for (YMailInboxServiceModel service : services) {
            final String name = service.getName();
            if (allowed.contains(name)) {
                records.put(name, service.getValue());
            }
        }
        return records;
    }

    /**
     * Linear search for the first non-null entity with a matching getYmumid.
     */
    public static <T extends YmumidHolder> T findByYmumid(List<T> entities, String ymumid) {
        if (entities != null && ymumid != null) {
            for (T entity : entities) {
                if (entity != null && ymumid.equals(entity.getYmumid())) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Collects getMid of each entity in list order.
     */
    public static <T extends MidHolder> List<String> getMids(List<T> entities) {
        if (entities == null) {
            return null;
        }
        List<String> mids = new ArrayList<>(entities.size());
        for (T entity : entities) {
            mids.add(entity.getMid());
        }
        return mids;
    }

    /**
     * Fills the array with each action's getTimestamp value in list order. Unlike the other list
     * helpers, it also returns null for an empty list.
     */
    public static <T extends TimestampProvider> long[] getMessageIds(List<T> actions) {
        if (actions != null && !actions.isEmpty()) {
            long[] mids = new long[actions.size()];
            int index = 0;
            for (T action : actions) {
                mids[index++] = action.getTimestamp();
            }
            return mids;
        }
        return null;
    }

    /**
     * Adds the unread count of every folder that is not visible or is of type INBOX, STAR or
     * IMPORTANT. A visible folder of any other type is skipped.
     */
    public static int sumUnreadCounts(List<FolderModel> folders) {
        if (folders == null) {
            return 0;
        }
        int unreadCount = 0;
        for (FolderModel folder : folders) {
            if (folder.isVisible() && !folder.isFolderType(FolderType.INBOX) && !folder.isFolderType(FolderType.STAR) && !folder.isFolderType(FolderType.IMPORTANT)) {
                continue;
            }
            unreadCount += folder.getUnreadCount();
        }
        return unreadCount;
    }

    /**
     * Creates the list for key on first use and then appends value to it.
     */
    private static <T> void addToListMap(Map<String, List<T>> map, String key, T value) {
        List<T> items = map.get(key);
        if (items == null) {
            items = new ArrayList<>();
            map.put(key, items);
        }
        items.add(value);
    }

    /**
     * Groups by getAccountName into a HashMap, so the order of the groups is not defined, while
     * each list keeps input order.
     */
    public static <T extends IAccountProvider> Map<String, List<T>> groupByAccount(List<T> accountProviders) {
        if (accountProviders == null) {
            return null;
        }
        Map<String, List<T>> groupedRecords = new HashMap<>();
        for (T provider : accountProviders) {
            addToListMap(groupedRecords, provider.getAccountName(), provider);
        }
        return groupedRecords;
    }

    /**
     * Collects getYmumid of each entity in list order.
     */
    public static <T extends YmumidHolder> List<String> getYmumids(List<T> entities) {
        if (entities == null) {
            return null;
        }
        List<String> ymumids = new ArrayList<>(entities.size());
        for (T entity : entities) {
            ymumids.add(entity.getYmumid());
        }
        return ymumids;
    }

    /**
     * Groups entities that share a YMUMID into one list per key.
     */
    public static <T extends YmumidHolder> Map<String, List<T>> groupByYmumid(List<T> entities) {
        if (entities == null) {
            return null;
        }
        Map<String, List<T>> groupedRecords = new HashMap<>();
        for (T entity : entities) {
            addToListMap(groupedRecords, entity.getYmumid(), entity);
        }
        return groupedRecords;
    }

    /**
     * With duplicate YMUMIDs the last entity wins; MessageListUpdater uses this to index stored
     * rows.
     */
    public static <T extends YmumidHolder> Map<String, T> indexByYmumid(List<T> entities) {
        if (entities == null) {
            return null;
        }
        Map<String, T> byId = new LinkedHashMap<>(entities.size());
        for (T entity : entities) {
            byId.put(entity.getYmumid(), entity);
        }
        return byId;
    }
}
