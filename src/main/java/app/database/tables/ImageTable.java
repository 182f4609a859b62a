package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Image Table contract.
 */
@Deprecated
public class ImageTable extends YMailDataContract.ImageColumn implements DatabaseInfo {
    /** content uri for the Image Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("IMAGE")
            .build();

    /**
     * gets the column definitions of the Image Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // URL is the key, so there is one entry per URL. The type name NONE gives IMAGE_DATA
        // NUMERIC affinity, which leaves blob values as written.
        return "URL TEXT PRIMARY KEY,IMAGE_DATA NONE";
    }

    /**
     * gets the Image Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "IMAGE";
    }
}
