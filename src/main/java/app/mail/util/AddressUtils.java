/*
 * Static helpers that turn account and address records into address strings and back, for sender
 * selection, recipient lists and avatar colors. Most methods return null on null input instead of
 * throwing, so callers must check results. A record's address text comes from getAddressValue,
 * which reads its display name, and hasAddress, toStringList, removeDuplicateAddresses and
 * getRecipientAddresses all build on it. collectSenderContacts combines the account list from
 * YMailDataManager with the allowed-from contacts read by ExtAccountDao, the latter only when the
 * account store reports an extra account. Comparisons use String.equals or List.contains, so
 * matching is case-sensitive unless a caller lowercases first.
 */
package app.mail.util;

import jp.co.weltalin.android.ymail.R;
import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountBase;
import app.account6.AccountExtended;
import app.account6.AccountProfile;
import app.account6.AccountRecord;
import app.database.ExtAccountDao;
import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;
import app.sync.MailUtil;
import app.util.DomainUtils;
import app.util.ResourceUtils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAddressModel;

public final class AddressUtils {

    /**
     * Returns the position, as a decimal string, of the first account whose extra value equals
     * address, or null when nothing matches or either argument is null. Null entries are skipped
     * but still count toward the index, so a match right after a null entry at index 0 gives "1".
     */
    public static String indexOfAddress(List<AccountExtended> accountList, String address) {
        if (accountList == null || address == null) {
            return null;
        }
        for (int index = 0, len = accountList.size(); index < len; ++index) {
            AccountExtended account = accountList.get(index);
            if (account == null) {
                continue;
            }
            String extra = account.getExtra();
            if (address.equals(extra)) {
                return String.valueOf(index);
            }
        }
        return null;
    }

    /**
     * Same lookup by extra value as indexOfAddress, but returns that account's display name; the
     * first match wins if several accounts share the address.
     */
    public static String getNameForAddress(List<AccountExtended> accountList, String address) {
        if (accountList == null || address == null) {
            return null;
        }
        for (AccountExtended account : accountList) {
            String extra = account.getExtra();
            if (address.equals(extra)) {
                return account.getDisplayName();
            }
        }
        return null;
    }

    /**
     * A record's address string is its display name; every helper here that reads a record's
     * address goes through this method, so changing the field read here changes them all.
     */
    public static String getAddressValue(AccountRecord address) {
        if (address != null) {
            return address.getDisplayName();
        }
        return null;
    }

    /**
     * Maps each profile's title@company address to a color resolved from its alias; returns null,
     * not an empty map, for a null or empty list. When two profiles give the same address, the
     * later one's color replaces the earlier one.
     */
    public static Map<String, Integer> buildColorMap(Context context, List<AccountProfile> profiles) {
        if (profiles == null || profiles.isEmpty()) {
            return null;
        }
        Map<String, Integer> colorMap = new HashMap<String, Integer>(profiles.size());
        for (AccountProfile profile : profiles) {
            String address = toAddressString(profile);
            String avatarKey = profile.getAlias();
            // An empty alias or a null context gives color 0 from getColorForKey, not the fallback
            // color.
            int color = getColorForKey(context, avatarKey);
            colorMap.put(address, color);
        }
        return colorMap;
    }

    /**
     * Reads the profiles stored for accountName with only the allowed-from flag, address and name
     * columns, and keeps those that are active and have a non-empty display name. Returns null for
     * a null context, an empty account name or a null query result; a query with no rows gives an
     * empty list.
     */
    public static List<AccountBase> getAllowedFromContacts(Context context, String accountName) {
        if (context == null || TextUtils.isEmpty(accountName)) {
            return null;
        }
        ExtAccountDao dao = ExtAccountDao.getInstance();
        String[] projection = {"FROM_ALLOWED", "ADDRESS", "NAME"};

        List<AccountProfile> profiles = dao.queryByAccountName(context, projection, accountName);
        if (profiles == null) {
            return null;
        }
        List<AccountBase> contacts = new ArrayList<AccountBase>(profiles.size());
        for (AccountBase account : profiles) {
            if (!account.isActive()) {
                continue;
            }
            String displayName = account.getDisplayName();
            if (!TextUtils.isEmpty(displayName)) {
                contacts.add(account);
            }
        }
        return contacts;
    }

    /**
     * Gate for getAllowedFromContacts: returns null without querying when the account store
     * resolved for accountName reports no extra account.
     */
    public static List<AccountBase> getAllowedFromIfEnabled(Context context, String accountName) {
        if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountName).isHasExtraAccount()) {
            return getAllowedFromContacts(context, accountName);
        }
        return null;
    }

    /**
     * Address of the account's selected record, or null when the info or its selected record is
     * null.
     */
    public static String getPrimaryAddress(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }
        AccountRecord address = accountInfo.getSelectedItem();
        return getAddressValue(address);
    }

    /**
     * Builds the sender choices: active accounts from the account list, one per display-name
     * address in list order, followed by the allowed-from contacts when enabled. Returns null when
     * the context or model is null or the account list is null or empty.
     */
    public static List<AccountBase> collectSenderContacts(Context context, AccountModel accountModel) {
        if (context == null || accountModel == null) {
            return null;
        }
        List<AccountExtended> accountList = YMailDataManager.getAccountList(context, accountModel);
        if (accountList == null || accountList.isEmpty()) {
            return null;
        }
        List<String> addresses = new ArrayList<String>();
        List<AccountBase> senderContacts = new ArrayList<AccountBase>();

        for (AccountBase account : accountList) {
            if (!account.isActive()) {
                continue;
            }
            String address = account.getDisplayName();
            // The first account with a given address is kept; a later duplicate only supplies its
            // nickname to the kept entry when that entry's nickname is empty. For example, account
            // A with no nickname followed by account B with nickname "Work" and the same address
            // yields just A, now with nickname "Work".
            if (!addresses.contains(address)) {
                addresses.add(address);
                senderContacts.add(account);
            } else {
                AccountBase contact = (AccountBase) MailUtil.findByAddress(senderContacts, address);
                if (contact != null && TextUtils.isEmpty(contact.getNickname())) {
                    contact.setNickname(account.getNickname());
                }
            }
        }
        String accountName = accountModel.getAccountName();
        // Allowed-from contacts are appended as they are, without checking their addresses against
        // the ones already collected.
        List<AccountBase> contacts = getAllowedFromIfEnabled(context, accountName);
        if (contacts != null && !contacts.isEmpty()) {
            senderContacts.addAll(contacts);
        }
        return senderContacts;
    }

    /**
     * Resolves a one-letter avatar key to a letter background color: each of the seven listed
     * letters selects its own color resource and any other non-empty key falls back to skinS8. A
     * null context or empty key returns 0 without reading resources.
     */
    public static int getColorForKey(Context context, String avatarKey) {
        if (context == null || TextUtils.isEmpty(avatarKey)) {
            return 0x0;
        }
        int idResColor;

        switch (avatarKey) {
            case "r":
                idResColor = R.color.imageLetterBgRed;
                break;
            case "i":
                idResColor = R.color.imageLetterBgWine;
                break;
            case "v":
                idResColor = R.color.imageLetterBgPurple;
                break;
            case "b":
                idResColor = R.color.imageLetterBgBlue;
                break;
            case "g":
                idResColor = R.color.imageLetterBgGreen;
                break;
            case "y":
                idResColor = R.color.imageLetterBgYellow;
                break;
            case "o":
                idResColor = R.color.imageLetterBgOrange;
                break;
            default:
                idResColor = R.color.skinS8;
                break;
        }
        return ResourceUtils.getColor(context, idResColor);
    }

    /**
     * Converts records to their address strings, keeping order and size; a null record, or one
     * with a null display name, becomes a null entry. Returns null only for a null list.
     */
    public static List<String> toStringList(List<AccountRecord> addresses) {
        if (addresses == null) {
            return null;
        }
        List<String> addressList = new ArrayList<String>(addresses.size());
        for (AccountRecord address : addresses) {
            String addressStr = getAddressValue(address);
            addressList.add(addressStr);
        }
        return addressList;
    }

    /**
     * Joins title and company with an at sign; there is no null check, so a null profile throws
     * and a null field appears as the text "null".
     */
    public static String toAddressString(AccountProfile profile) {
        String localPart = profile.getTitle();
        String domain = profile.getCompany();
        return localPart + "@" + domain;
    }

    /**
     * Returns the first of the account's own addresses (items, then extra items, then sub items)
     * whose lowercased form is in addresses, in its original case. The candidate list is not
     * lowercased here, so it must already be lowercase for an own address with capitals to match.
     */
    public static String findMatchingAddress(List<String> addresses, AccountInfo accountInfo) {
        if (addresses == null) {
            return null;
        }
        List<String> myAddresses = getAllAddresses(accountInfo);
        if (myAddresses == null) {
            return null;
        }
        for (String myAddress : myAddresses) {
            if (addresses.contains(myAddress.toLowerCase())) {
                return myAddress;
            }
        }
        return null;
    }

    /**
     * Collects items, extra items and sub items in that order into one new list, keeping any
     * duplicates; a null sub-list is skipped, and null is returned only for null info.
     */
    public static List<String> getAllAddresses(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return null;
        }
        List<String> allAddresses = new ArrayList<String>();
        List<String> addresses = toStringList(accountInfo.getItems());
        List<String> aliasAddresses = toStringList(accountInfo.getExtraItems());
        List<String> subAddresses = toStringList(accountInfo.getSubItems());
        if (addresses != null) {
            allAddresses.addAll(addresses);
        }
        if (aliasAddresses != null) {
            allAddresses.addAll(aliasAddresses);
        }
        if (subAddresses != null) {
            allAddresses.addAll(subAddresses);
        }
        return allAddresses;
    }

    /**
     * Uses the alternative items when there are any, keeping only those with a non-empty address;
     * otherwise falls back to the selected item. If alternative items exist but all are empty, the
     * result is an empty list and the selected item is not used.
     */
    public static List<AccountRecord> getRecipientAddresses(AccountInfo current) {
        if (current == null) {
            return null;
        }
        List<AccountRecord> to = new ArrayList<AccountRecord>();
        List<AccountRecord> addresses = current.getAltItems();
        if (addresses != null && !addresses.isEmpty()) {
            for (AccountRecord address : addresses) {
                if (AddressUtils.hasAddress(address)) {
                    to.add(address);
                }
            }
        } else {
            AccountRecord defaultAddress = current.getSelectedItem();
            if (AddressUtils.hasAddress(defaultAddress)) {
                to.add(defaultAddress);
            }
        }
        return to;
    }

    /**
     * Keeps the first record for each address value and drops later ones, preserving order;
     * records whose value is null count as one value, so only the first of them survives. The
     * contains check makes this quadratic in list size.
     */
    public static List<AccountRecord> removeDuplicateAddresses(List<AccountRecord> addresses) {
        if (addresses == null) {
            return null;
        }
        int size = addresses.size();
        List<String> values = new ArrayList<String>(size);
        List<AccountRecord> addresses2 = new ArrayList<AccountRecord>(size);

        for (AccountRecord address : addresses) {
            String value = AddressUtils.getAddressValue(address);
            if (!values.contains(value)) {
                values.add(value);
                addresses2.add(address);
            }
        }
        return addresses2;
    }

    /**
     * True when the record is non-null and its display name is non-empty.
     */
    public static boolean hasAddress(AccountRecord accountRecord) {
        String address = AddressUtils.getAddressValue(accountRecord);
        return !TextUtils.isEmpty(address);
    }

    /**
     * Exact, case-sensitive match of address against each non-null item's getAddress; false for a
     * null address or a null or empty list.
     */
    public static boolean containsAddress(List<? extends IApiAddressModel> addresses, String address) {
        if (address == null || addresses == null || addresses.isEmpty()) {
            return false;
        }
        for (IApiAddressModel item : addresses) {
            if (item != null && address.equals(item.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares two address lists as multisets, ignoring order: null and empty lists count as
     * equal, sizes must match, and each address of the first list must remove one equal entry from
     * a copy of the second. For example [a, a, b] against [a, b, b] fails on the second a, because
     * only one a was available.
     */
    public static boolean sameAddresses(List<? extends IApiAddressModel> addresses1, List<? extends IApiAddressModel> addresses2) {

        if (addresses1 == null) {
            return addresses2 == null || addresses2.isEmpty();
        }

        if (addresses2 == null) {
            return addresses1.isEmpty();
        }

        if (addresses1.size() != addresses2.size()) {
            return false;
        }

        List<String> remaining = new ArrayList<String>(addresses2.size());
        for (IApiAddressModel a2 : addresses2) {
            remaining.add(a2.getAddress());
        }
        for (IApiAddressModel a1 : addresses1) {
            String address1 = a1.getAddress();
            if (!remaining.remove(address1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves every address that DomainUtils.isValidEmail rejects out of the given list, which is
     * changed in place, and returns the rejected ones; a null list gives an empty result.
     */
    public static List<String> removeInvalidAddresses(List<String> addresses) {
        List<String> removed = new ArrayList<String>();
        if (addresses == null) {
            return removed;
        }
        for (String address : addresses) {
            if (!DomainUtils.isValidEmail(address)) {
                removed.add(address);
            }
        }
        // removeAll drops every copy of each rejected string, so repeated invalid entries all
        // leave the list.
        addresses.removeAll(removed);
        return removed;

    }

}
