/*
 * Pulls folder ids or names out of FolderModel lists and checks names for a slash. Both extract
 * methods return null for a null list and skip entries whose value is null or empty, so the result
 * can be shorter than the input.
 */
package app.mail.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.account6.FolderModel;

public final class FolderUtils {

    public static List<String> extractFids(List<FolderModel> folders) {
        if (folders == null) {
            return null;
        }
        int size = folders.size();
        List<String> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            FolderModel folder = folders.get(i);
            String fid = folder.getFid();
            if (!TextUtils.isEmpty(fid)) {
                result.add(fid);
            }
        }
        return result;
    }

    public static List<String> extractNames(List<FolderModel> folders) {
        if (folders == null) {
            return null;
        }
        int size = folders.size();
        List<String> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            FolderModel folder = folders.get(i);
            String name = folder.getName();
            if (!TextUtils.isEmpty(name)) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * Because indexOf must be above 0, a slash at position 0 does not count: "A/B" returns true
     * and "/Inbox" returns false. A null folder or null name also returns false.
     */
    public static boolean hasPathSeparator(FolderModel folder) {
        if (folder == null) {
            return false;
        }
        String name = folder.getName();
        return name != null && name.indexOf('/') > 0;
    }
}
