package app.mail.util;

import app.account6.FolderModel;
import app.appeal.FolderType;

/**
 * Folder kinds the server keeps for itself.
 */
public final class FolderTypeUtils {

    private FolderTypeUtils() {
    }

    /**
     * The archive folder is the server's own: it is neither renamed nor deleted by the user.
     */
    public static boolean isProtectedFolder(FolderModel folder) {
        return folder != null && folder.isFolderType(FolderType.ARCHIVE);
    }
}
