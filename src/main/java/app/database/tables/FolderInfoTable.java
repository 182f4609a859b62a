package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the FolderInfo Table contract.
 */
@Deprecated
public class FolderInfoTable extends YMailDataContract.FolderInfoColumn implements DatabaseInfo {
    /** content uri for the FolderInfo Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("FOLDER_INFO")
            .build();

    /**
     * gets the column definitions of the FolderInfo Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // There is no primary key, so repeated FID and YID pairs are not rejected. FID, YID and
        // NAME are required, and UNREAD, TOTAL and IS_SYSTEM start at 0. OLD_FID may stay null.
        return "FID TEXT NOT NULL,YID TEXT NOT NULL,NAME TEXT NOT NULL,UNREAD INTEGER DEFAULT '0',TOTAL INTEGER DEFAULT '0',IS_SYSTEM INTEGER DEFAULT '0',OLD_FID TEXT";
    }

    /**
     * gets the FolderInfo Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "FOLDER_INFO";
    }
}
