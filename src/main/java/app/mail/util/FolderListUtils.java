/*
 * Static helpers for folder lists: finding a folder by id, mapping a folder id to a type label,
 * testing integer folder type codes, dropping invalid entries, sorting, and checking the
 * characters of a name. sortFolders runs removeInvalidFolders before it sorts with a comparator
 * chosen by protocol.
 */
package app.mail.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import account.AccountModel;
import app.account6.FolderModel;
import app.appeal.FolderType;
import protocol.ProtocolType;
import ymail.folder.FolderFinder2;

public final class FolderListUtils {

    /**
     * Returns the first index whose fid equals fid under TextUtils.equals, which treats two nulls
     * as equal; with no match it returns 0.
     */
    public static int indexOfFolder(List<FolderModel> folders, String fid) {
        int size = folders.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(folders.get(i).getFid(), fid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The checks run in order, so the first type FolderFinder2 reports wins; the search-all id
     * maps to "all" and any other id to "folder".
     */
    public static String getFolderType(AccountModel accountModel, String fid) {
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.INBOX)) {
            return "inbox";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.DRAFT)) {
            return "draft";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.SENT)) {
            return "sent";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.BULK)) {
            return "spam";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.TRASH)) {
            return "trash";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.MAIN)) {
            return "main";
        }
        if (FolderFinder2.isFolderOfType(accountModel, fid, FolderType.PROMOTION)) {
            return "promotion";
        }
        if ("@search_all_folder".equals(fid)) {
            return "all";
        }
        return "folder";
    }

    /**
     * Among these code sets, the special codes and the no-select codes are each a subset of the
     * syncable codes.
     */
    public static boolean isSpecialType(int type) {
        return type == 3 || type == 4 || type == 6;
    }

    public static boolean isSyncableType(int type) {
        return type == 2 || type == 3 || type == 4 || type == 6;
    }

    public static boolean isNoSelectType(int type) {
        return type == 2 || type == 6;
    }

    /**
     * Removes null entries and special folders that are hidden and not regular, going through the
     * iterator so entries can be removed while iterating.
     */
    private static void removeInvalidFolders(Collection<FolderModel> collection) {
        if (collection == null) {
            return;
        }
        Iterator<FolderModel> it = collection.iterator();
        while (it.hasNext()) {
            FolderModel next = it.next();
            if (next == null) {
                it.remove();
            } else if (next.isSpecialFolder() && !next.isVisible() && !next.isRegularFolder()) {
                it.remove();
            }
        }
    }

    /**
     * An ArrayList argument is filtered and sorted in place and returned as the same object; other
     * lists are copied first. Null gives a new empty list.
     */
    public static ArrayList<FolderModel> sortFolders(ProtocolType protocolType, List<FolderModel> list) {
        if (list == null) {
            return new ArrayList();
        }
        ArrayList arrayList;
        if (list instanceof ArrayList) {
            arrayList = (ArrayList) list;
        } else {
            arrayList = new ArrayList(list);
        }
        removeInvalidFolders(arrayList);
        Collections.sort(arrayList, protocolType == ProtocolType.IMAP ? new SystemFolderComparator() : new SpecialFolderComparator());
        return arrayList;
    }

    /**
     * True at the first character that KanaUtils.isAsciiSymbol rejects against SPECIAL_CHARS; null
     * or empty gives false.
     */
    public static boolean hasUnsupportedChars(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return false;
        }
        for (char c : inputString.toCharArray()) {
            if (!KanaUtils.isAsciiSymbol(c, KanaUtils.SPECIAL_CHARS)) {
                return true;
            }
        }
        return false;
    }
}
