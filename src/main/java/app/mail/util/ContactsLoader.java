/*
 * Reads device contacts and turns stored contact settings into CachedTextModel lists. loadContacts
 * queries name rows and email rows from the contacts Data table, both ordered by contact_id, and
 * merges them in one pass. loadContactsFrom and searchContacts instead fetch AccountSettings lists
 * from YMailDataManager, sort them by their locale text and flag the first item of each kana row.
 * A static flag and an observer on the contacts provider record that contacts changed, and they
 * reset the stored sync time to 0, which isSyncStale treats as stale.
 */
package app.mail.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import account.AccountModel;
import app.account5.CachedTextModel;
import app.account6.AccountSettings;
import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;
import app.mail.migration.GlobalConfig;
import app.util.CursorUtils;
import jp.co.weltalin.android.ymail.nativeapp.database.ContentChangeObserver;

public final class ContactsLoader {
    /**
     * Static and shared by every caller. registerObserver and its observer set it, and only
     * setContactsChanged clears it.
     */
    private static boolean contactsChanged = false;
    public enum ContactSource {
        Android,
        Addressbook,
        Marge
    }

    /**
     * Sorts by the first character of the locale text: kana first, then ASCII letters, then the
     * rest, with String.compareTo inside each group. Each locale must be non-null and non-empty
     * because charAt(0) is read. Example: "あい" against "abc" returns -1 because only the first
     * starts with kana, and "abc" against "1a" returns -1 because only the first starts with an
     * ASCII letter.
     */
    private static final class ContactComparator implements Comparator<CachedTextModel> {
        @Override
        public int compare(CachedTextModel lhs, CachedTextModel rhs) {
            return compareNames(lhs.getLocale(), rhs.getLocale());
        }

        private int compareNames(String a, String b) {
            char c1 = a.charAt(0);
            char c2 = b.charAt(0);
            boolean kana1 = KanaUtils.isKana(c1);
            boolean kana2 = KanaUtils.isKana(c2);
            if (kana1) {
                return kana2 ? a.compareTo(b) : -1;
            }
            if (kana2) {
                return 1;
            }
            boolean latin1 = KanaUtils.isAsciiLetter(c1);
            boolean latin2 = KanaUtils.isAsciiLetter(c2);
            if (latin1) {
                return latin2 ? a.compareTo(b) : -1;
            }
            if (latin2) {
                return 1;
            }
            return a.compareTo(b);
        }
    }

    /**
     * The label goes into locale, which the comparator and markLetterSections read, and the type
     * argument goes into count.
     */
    private static CachedTextModel newContact(String email, String displayName, String label, int type) {
        CachedTextModel contact = new CachedTextModel();
        contact.setAddress(email);
        contact.setLocale(label);
        contact.setDisplayName(displayName);
        contact.setCount(type);
        return contact;
    }

    /**
     * Returns an empty list when either query finds no rows. Name rows with no matching email are
     * dropped, and emails with no name row are kept with fallback names. Example: email ids 1,1,3
     * and name ids 1,2 give three contacts: both id-1 emails carry the name of contact 1, and the
     * id-3 email has none.
     */
    public static List<CachedTextModel> loadContacts(Context context) {
        List<CachedTextModel> result = new ArrayList<>();
        Cursor nameCursor = queryNames(context);
        Cursor emailCursor = queryEmails(context);
        // Each query method already closes an empty cursor and returns null, so here only the
        // other cursor needs closing.
        if (nameCursor == null || emailCursor == null) {
            if (nameCursor != null) {
                nameCursor.close();
            }
            if (emailCursor != null) {
                emailCursor.close();
            }
            return result;
        }
        int emailContactIdIdx = emailCursor.getColumnIndex("contact_id");
        int nameContactIdIdx = nameCursor.getColumnIndex("contact_id");
        try {
            // The query methods already moved both cursors to their first row. This call rewinds
            // them there again and is true for any non-null cursor they return.
            if (emailCursor.moveToFirst() && nameCursor.moveToFirst()) {
                Map<String, Integer> emailColumns = CursorUtils.getColumnIndexMap(emailCursor, new String[] { "data1" });
                Map<String, Integer> nameColumns = CursorUtils.getColumnIndexMap(nameCursor, new String[] { "data1", "data9", "data7" });
                // Both cursors are sorted by contact_id, so they are walked side by side.
                while (true) {
                    long emailId = emailCursor.getLong(emailContactIdIdx);
                    long displayId = nameCursor.getLong(nameContactIdIdx);
                    // Only the email cursor advances on a match, so a contact with several emails
                    // reuses the same name row for each one.
                    if (emailId == displayId) {
                        result.add(buildContact(nameCursor, nameColumns, emailCursor, emailColumns));
                        if (!emailCursor.moveToNext()) {
                            break;
                        }
                    } else if (emailId > displayId) {
                        // Once the name cursor is exhausted, the remaining email rows are added
                        // without names and the loop stops.
                        if (!nameCursor.moveToNext()) {
                            do {
                                result.add(buildContact(null, null, emailCursor, emailColumns));
                            } while (emailCursor.moveToNext());
                            break;
                        }
                    } else {
                        // Adds an email row whose contact precedes the current name row, without a
                        // name.
                        result.add(buildContact(null, null, emailCursor, emailColumns));
                        if (!emailCursor.moveToNext()) break;
                    }
                }
            }
        } finally {
            if (!nameCursor.isClosed()) nameCursor.close();
            if (!emailCursor.isClosed()) emailCursor.close();
        }
        return result;
    }

    private static Cursor queryEmails(Context context) {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] { "contact_id", "data1" },
                "mimetype = ?",
                new String[] { "vnd.android.cursor.item/email_v2" },
                "contact_id");
        // An empty result is closed and reported as null, so loadContacts can tell "no rows" apart
        // from a usable cursor. Otherwise the cursor is left on its first row.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * Name rows use the structured-name mimetype. In it, data1 is the display name, data7 the
     * phonetic given name and data9 the phonetic family name.
     */
    private static Cursor queryNames(Context context) {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] { "contact_id", "data1", "data7", "data9" },
                "mimetype = ?",
                new String[] { "vnd.android.cursor.item/name" },
                "contact_id");
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * The label is the phonetic family name followed by the phonetic given name, or whichever one
     * is non-empty, else "". The display name falls back to the label, then the email. The locale
     * takes the label, else the display name. Example: data9 "ヤマダ", data7 "タロウ" and an empty data1
     * give display name and locale "ヤマダタロウ". With a null dataCursor both become the email address.
     * Count is always 1.
     */
    private static CachedTextModel buildContact(Cursor dataCursor, Map<String, Integer> dataColumns, Cursor emailCursor, Map<String, Integer> emailColumns) {
        String email = CursorUtils.getStringByName(emailCursor, "data1", emailColumns);
        String displayName = null;
        String label = null;
        if (dataCursor != null) {
            displayName = CursorUtils.getStringByName(dataCursor, "data1", dataColumns);
            label = CursorUtils.getStringByName(dataCursor, "data9", dataColumns);
            String phonetic = CursorUtils.getStringByName(dataCursor, "data7", dataColumns);
            if (TextUtils.isEmpty(label)) {
                label = TextUtils.isEmpty(phonetic) ? "" : phonetic;
            } else if (!TextUtils.isEmpty(phonetic)) {
                label = label + phonetic;
            }
        }
        boolean hasLabel = !TextUtils.isEmpty(label);
        if (TextUtils.isEmpty(displayName)) {
            displayName = hasLabel ? label : email;
        }
        return newContact(email, displayName, hasLabel ? label : displayName, 1);
    }

    /**
     * Null or empty input yields a new empty list. Each AccountSettings maps display name to
     * address, nickname to display name, locale to locale and count to count. Sorting must come
     * before markLetterSections so that items of one kana row sit next to each other.
     */
    private static List<CachedTextModel> convertContacts(List<AccountSettings> settings) {
        if (settings == null || settings.isEmpty()) {
            return new ArrayList<>();
        }
        List<CachedTextModel> contacts = new ArrayList<>(settings.size());
        for (AccountSettings item : settings) {
            contacts.add(newContact(item.getDisplayName(), item.getNickname(), item.getLocale(), item.getCount()));
        }
        Collections.sort(contacts, new ContactComparator());
        markLetterSections(contacts);
        return contacts;
    }

    /**
     * Only Android and Addressbook are loaded. Any other source, such as Marge, returns null
     * rather than an empty list.
     */
    public static List<CachedTextModel> loadContactsFrom(Context context, AccountModel account, ContactSource source) {
        List<AccountSettings> settings;
        switch (source) {
            case Android:
                settings = YMailDataManager.getAndroidContactList(context);
                break;
            case Addressbook:
                settings = YMailDataManager.getYahooContactList(context, account);
                break;
            default:
                return null;
        }
        return convertContacts(settings);
    }

    public static boolean isContactsChanged() {
        return contactsChanged;
    }

    public static List<CachedTextModel> searchContacts(Context context, AccountModel account, String keyword, List<String> folders) {
        List<AccountSettings> settings = YMailDataManager.getContactListBySearchText(context, account, keyword, folders);
        return convertContacts(settings);
    }

    /**
     * Zeroing the device-contact sync time makes isSyncStale report true for it.
     */
    public static void resetAllSync() {
        AccountConfigHolder.instance.getConfig().setAndroidContactListSyncTime(0);
    }

    /**
     * Empty or null account ids are ignored. Otherwise the account's address book sync time is
     * zeroed.
     */
    public static void resetAccountSync(String account) {
        if (TextUtils.isEmpty(account)) return;
        AccountConfigHolder.instance.resolveAccountStoreForApp(account).setReminderAddressBookLastSyncTime(0L);
    }

    /**
     * The tracker starts as a space, so the first contact is flagged unless its row character is a
     * space. Each later contact is flagged only when its row character differs from the one before
     * it.
     */
    private static void markLetterSections(List<CachedTextModel> contacts) {
        char lastLetter = ' ';
        for (CachedTextModel contact : contacts) {
            char letter = KanaUtils.getKanaRow(contact.getLocale());
            contact.setFlagged(letter != lastLetter);
            lastLetter = letter;
        }
    }

    public static void setContactsChanged(boolean val) {
        contactsChanged = val;
    }

    /**
     * 604800000 ms is seven days, and the absolute difference also flags timestamps more than
     * seven days in the future. Example: a lastUpdate eight days ago returns true, one a day ago
     * returns false.
     */
    public static boolean isSyncStale(long lastUpdate) {
        return lastUpdate == 0L || Math.abs(System.currentTimeMillis() - lastUpdate) > 604800000L;
    }

    /**
     * A null config skips the permission check and registers directly. Otherwise registration
     * happens only when ContactsPermissions.checkAndUpdateContacts returns true.
     */
    public static void refreshIfNeeded(Context context, GlobalConfig config) {
        if (context == null) return;
        if (config == null || ContactsPermissions.checkAndUpdateContacts(context, config)) {
            registerObserver(context);
        }
    }

    /**
     * Without READ_CONTACTS nothing is registered and the flag is left as it was. The observer
     * watches the Data table and its descendants, and each change zeroes the sync time and sets
     * the flag. Each call registers a new observer, and the flag is set even if registration
     * threw.
     */
    public static void registerObserver(Context context) {
        if (context == null || !ContactsPermissions.isPermissionGranted(context, "android.permission.READ_CONTACTS")) return;
        ContentChangeObserver observer = new ContentChangeObserver(new ContentChangeObserver.OnContentChangedListener() {
            @Override
            public void onContentChanged() {
                ContactsLoader.resetAllSync();
                ContactsLoader.setContactsChanged(true);
            }
        });
        try {
            context.getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, true, observer);
        } catch (Exception e) {
            // ignore
        }
        setContactsChanged(true);
    }
}
