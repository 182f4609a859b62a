package helper;

import java.util.List;

import app.account6.FolderModel;

/**
 * Lookups in a folder list loaded for one account.
 */
public final class FolderLists {

    private FolderLists() {
    }

    /**
     * The folder with this id, or null when the list or the id is null or no folder has the id.
     */
    public static FolderModel findByFid(List<FolderModel> folders, String fid) {
        if (folders == null || fid == null) {
            return null;
        }
        for (FolderModel folder : folders) {
            if (fid.equals(folder.getFid())) {
                return folder;
            }
        }
        return null;
    }
}
