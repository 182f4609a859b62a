package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the CollaborationConfig Table contract.
 */
@Deprecated
public class CollaborationConfigTable extends YMailDataContract.CollaborationConfigColumn
        implements DatabaseInfo {
    /** content uri for the CollaborationConfig Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("COLLABORATION_CONFIG")
            .build();

    /**
     * gets the column definitions of the CollaborationConfig Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // The composite key allows one row per YID and TYPE pair, so a second insert with the same
        // pair hits a constraint conflict. UPDATED_DATE as BIGINT gets INTEGER affinity.
        return "YID TEXT NOT NULL,TYPE INTEGER DEFAULT '0',STATUS INTEGER DEFAULT '0',UPDATED_DATE BIGINT,PRIMARY KEY (YID, TYPE)";
    }

    /**
     * gets the CollaborationConfig Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "COLLABORATION_CONFIG";
    }
}
