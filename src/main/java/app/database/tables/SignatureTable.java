package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the Signature Table contract.
 */
@Deprecated
public class SignatureTable extends YMailDataContract.SignatureColumn implements DatabaseInfo {
    /** content uri for the Signature Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("SIGNATURE")
            .build();

    /**
     * gets the column definitions of the Signature Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // Every column is nullable and there is no key, so several rows per YID or
        // SIGNATURE_ADDRESS are allowed. SIGNATURE_ACTIVE has no default and stays null until set.
        return "SIGNATURE_ADDRESS TEXT,SIGNATURE_TEXT TEXT,RICH_TEXT_SIGNATURE TEXT,SIGNATURE_ACTIVE INTEGER,YID TEXT";
    }

    /**
     * gets the Signature Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "SIGNATURE";
    }
}
