package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Part Table contract.
 */
@Deprecated
public class PartTable extends YMailDataContract.PartColumn implements DatabaseInfo {
    /** content uri for the Part Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("PART")
            .build();

    /**
     * gets the column definitions of the Part Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // There is no key, and part rows are tied to their message only through YMUMID. SIZE has
        // no default and stays null when not set. The type name NONE gives FILE_DATA NUMERIC
        // affinity, which keeps blobs unchanged.
        return "YMUMID TEXT NOT NULL,TEXT TEXT,PART_ID TEXT,TYPE TEXT,SUBTYPE TEXT,CONTENT_ID TEXT,DISPOSITION TEXT,FILENAME TEXT,SIZE INTEGER,THUMBNAIL_URL TEXT,DOWNLOAD_URL TEXT,IS_TRUNCATED INTEGER DEFAULT '0',FILE_DATA NONE";
    }

    /**
     * gets the Part Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "PART";
    }
}
