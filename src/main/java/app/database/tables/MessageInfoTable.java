package app.database.tables;

import android.net.Uri;

import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailDataContract;

/**
 * Class represents the MessageInfo Table contract.
 */
@Deprecated
public class MessageInfoTable extends YMailDataContract.MessageInfoColumn implements DatabaseInfo {
    /** content uri for the MessageInfo Table. */
    public static final Uri contentUri = YMailDataContract.CONTENT_URI
            .buildUpon()
            .appendPath("MESSAGE_INFO")
            .build();

    /**
     * gets the column definitions of the MessageInfo Table.
     * @return column definitions
     */
    @Override
    public String getTitle() {
        // YMUMID is the key, so there is one row per message, and MID and FID are required. The
        // flag and date columns default to 0, so unset dates read back as 0, not null. DKIMNAME
        // and DKIM_NAME are separate columns.
        return "YMUMID TEXT PRIMARY KEY,MID TEXT NOT NULL,PARENT_YMUMID TEXT,FID TEXT NOT NULL,IS_REPLIED INTEGER DEFAULT '0',IS_FLAGGED INTEGER DEFAULT '0',IS_READ INTEGER DEFAULT '0',IS_FORWARDED INTEGER DEFAULT '0',HAS_ATTACHMENT INTEGER DEFAULT '0',RECEIVED_DATE INTEGER DEFAULT '0',SENT_DATE INTEGER DEFAULT '0',SUBJECT TEXT,XAPPARENTLYTO TEXT,DKIMNAME TEXT,DOMAINKEY INTEGER DEFAULT '0',DOMAINKEYNAME TEXT,DKAUTH_STAT TEXT,EXTERNAL_POP_SERVER TEXT,TO_EMAIL TEXT,CSID TEXT,SPF_STAT TEXT,SPF_IP TEXT,SPF_ENVELOPE_FROM_DOMAIN TEXT,DMARC_STAT TEXT,DKIM_STAT TEXT,DKIM_NAME TEXT,BLOCKED_IMAGES INTEGER DEFAULT '0'";
    }

    /**
     * gets the MessageInfo Table name.
     * @return table name
     */
    @Override
    public String getSubtitle() {
        return "MESSAGE_INFO";
    }
}
