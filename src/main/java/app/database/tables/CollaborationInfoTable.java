package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the CollaborationInfo Table contract.
 */
@Deprecated
public class CollaborationInfoTable extends YMailDataContract.CollaborationInfoColumn
        implements DatabaseInfo {
    /** content uri for the CollaborationInfo Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("COLLABORATION_INFO")
            .build();

    /**
     * gets the column definitions of the CollaborationInfo Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // The key is YMUMID plus COLLABORATION_ID, so a message may hold several collaborations
        // but each only once. YID is required but not part of the key. START_DATE and START_TIME
        // are stored as text.
        return "YID TEXT NOT NULL,YMUMID TEXT NOT NULL,ANALYSIS_STATUS INTEGER DEFAULT '0',TYPE INTEGER DEFAULT '0',COLLABORATION_ID TEXT NOT NULL,REGISTRATION_STATUS INTEGER DEFAULT '0',START_DATE TEXT,START_TIME TEXT,URL TEXT,ICON TEXT,PRIMARY KEY (YMUMID, COLLABORATION_ID)";
    }

    /**
     * gets the CollaborationInfo Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "COLLABORATION_INFO";
    }
}
