/*
 * Fixed names shared by the provider and its callers: the authority and base URI, the URI
 * parameter keys YMailContentProvider reads, the join bit, and one nested class of column
 * constants per table. CommonColumn holds SQL type suffixes for building column definitions.
 * UserColumn adds YID plus the BaseColumns names, and every class extending it, directly or
 * through AccountCommonColumn, inherits them. The string values, not the Java constant names, are
 * what reach SQL.
 */
package jp.co.weltalin.android.ymail.nativeapp.database;

import android.net.Uri;
import android.provider.BaseColumns;

import app.util.SqlUtils;

public final class YMailDataContract {

    private YMailDataContract() {
        /* Do nothing */
    }

    /**
     * Must equal the authority the provider answers to; YMailContentProvider returns it from
     * getAuthority and registers every path under it.
     */
    public static final String AUTHORITY = "jp.co.weltalin.android.ymail.PROVIDER";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    
    /**
     * Query parameter names read from a request URI: "limit" and "groupby" are copied into the
     * QueryBuilder by handleQuery, and "join" is parsed as an int bit field defaulting to 0.
     */
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_GROUPBY = "groupby";
    /**
     * JOIN_DEFAULT is tested with a bitwise AND. So join=1 or join=3 adds the joins for
     * MESSAGE_LIST, SEARCH_LIST and REMINDER, while join=0 or join=2 leaves the bare table.
     */
    public static final String KEY_TABLE_JOIN = "join";
    
    /* table selection value (bit field) */
    public static final int JOIN_DEFAULT = 0x00000001;

    /**
     * Base for every column class; the protected constructor and members limit its use to
     * subclasses and the package.
     */
    public static class CommonColumn {
        /**
         * Suffixes named TERMINATION carry no trailing comma, so they close the last column of a
         * list; "NAME" + INTEGER_TERMINATION gives "NAME INTEGER".
         */
        protected static final String INTEGER_TERMINATION = " INTEGER";
        
        /**
         * The default is written as the quoted text '0'; SQLite's integer affinity on the column
         * stores it as the integer 0.
         */
        protected static final String DEFAULT_ZERO_VALUE_TERMINATION = " INTEGER DEFAULT '0'";
        
        protected static final String NONE_TERMINATION = " NONE";

        /**
         * Forms ending in a comma go on any column that another column follows; "YID" + NULL_TEXT
         * gives "YID TEXT,".
         */
        protected static final String INTEGER = " INTEGER,";
        protected static final String BIGINT = " BIGINT,";
        protected static final String NULL_TEXT_TERMINATION = " TEXT";
        protected static final String NOT_NULL_TEXT_TERMINATION = " TEXT NOT NULL";
        protected static final String NULL_TEXT = " TEXT,";
        protected static final String NOT_NULL_TEXT = " TEXT NOT NULL,";
        protected static final String DEFAULT_ZERO_VALUE = " INTEGER DEFAULT '0',";

        /**
         * AUTOINCREMENT makes SQLite assign rowids larger than any used before in the table, so
         * ids of deleted rows are not handed out again.
         */
        protected static final String PRIMARY_KEY_INT = " INTEGER PRIMARY KEY AUTOINCREMENT,";
        
        protected static final String PRIMARY_KEY_TEXT = " TEXT PRIMARY KEY,";

        protected CommonColumn() {
        }

        /**
         * Delegates to SqlUtils.buildUniqueClause, passing 0 and the column names in the order
         * given; no arguments pass an empty array.
         */
        protected static String unique(String... columns) {
            return SqlUtils.buildUniqueClause(0, columns);
        }
    }

    /**
     * Columns of ACTION_QUEUE; besides these, the class inherits YID, _ID and _COUNT through
     * UserColumn.
     */
    public static class ActionQueueColumn extends UserColumn {
        public static final String MID = "MID";
        public static final String FID = "FID";
        public static final String DESTINATION_FID = "DESTINATION_FID";
        
        public static final String BEFORE_CATEGORY = "BEFORE_CATEGORY";
        public static final String AFTER_CATEGORY = "AFTER_CATEGORY";
        public static final String RETRY_COUNT = "RETRY_COUNT";
        
        public static final String YMUMID = "YMUMID";
        public static final String ACTION_TYPE = "ACTION_TYPE";
        public static final String EXECUTE_STATUS = "EXECUTE_STATUS";
    }

    public static class FolderInfoColumn extends UserColumn {
        public static final String FID = "FID";
        public static final String OLD_FID = "OLD_FID";
        public static final String NAME = "NAME";
        public static final String UNREAD = "UNREAD";
        public static final String TOTAL = "TOTAL";
        public static final String SORT = "SORT";
        public static final String IS_SYSTEM = "IS_SYSTEM";
    }

    /**
     * Also serves SEARCH_LIST: buildMessageSelection joins both MESSAGE_LIST and SEARCH_LIST on
     * this YMUMID name and filters on the inherited YID, so both tables need these two columns.
     */
    public static class MessageListColumn extends UserColumn {
        public static final String FID = "FID";
        public static final String YMUMID = "YMUMID";
        public static final String DELETED = "DELETED";
        public static final String SORT = "SORT";
    }

    /**
     * When the join bit is set, the provider joins ASSORTMENT_MESSAGE to message and reminder rows
     * through this YMUMID.
     */
    public static class AssortmentMessageTableColumn extends UserColumn {
        public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
        public static final String CATEGORY = "CATEGORY";
        public static final String YMUMID = "YMUMID";
    }

    public static class AssortmentFolderTableColumn extends UserColumn {
        public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
        public static final String CATEGORY = "CATEGORY";
        public static final String FID = "FID";
        public static final String UNREAD = "UNREAD";
        public static final String TOTAL = "TOTAL";
    }

    /**
     * Extends CommonColumn directly, so unlike the user tables it has no YID, _ID or _COUNT
     * constant; rows relate to a message only through YMUMID.
     */
    public static class AddressColumn extends CommonColumn {
        public static final String ADDRESS_TYPE = "ADDRESS_TYPE";
        public static final String YMUMID = "YMUMID";
        public static final String MAIL_ADDRESS = "MAIL_ADDRESS";
        public static final String NAME = "NAME";
    }

    /**
     * Holds NAME and VALUE columns per YMUMID and, like AddressColumn, has no YID.
     */
    public static class InboxServicesColumn extends CommonColumn {
        public static final String YMUMID = "YMUMID";
        public static final String NAME = "NAME";
        public static final String VALUE = "VALUE";
    }

    /**
     * MESSAGE_INFO is inner-joined to list and reminder tables on this YMUMID. It has no YID of
     * its own, which is why the provider's user filter names the main table's YID.
     */
    public static class MessageInfoColumn extends CommonColumn {
        public static final String FID = "FID";
        public static final String YMUMID = "YMUMID";
        public static final String MID = "MID";
        public static final String PARENT_YMUMID = "PARENT_YMUMID";
        public static final String RECEIVED_DATE = "RECEIVED_DATE";
        public static final String SENT_DATE = "SENT_DATE";
        public static final String SUBJECT = "SUBJECT";
        public static final String IS_READ = "IS_READ";
        public static final String IS_FLAGGED = "IS_FLAGGED";
        public static final String IS_REPLIED = "IS_REPLIED";
        public static final String IS_FORWARDED = "IS_FORWARDED";
        public static final String HAS_ATTACHMENT = "HAS_ATTACHMENT";
        public static final String CSID = "CSID";
        public static final String BLOCKED_IMAGES = "BLOCKED_IMAGES";
        public static final String TO_EMAIL = "TO_EMAIL";
        public static final String DOMAINKEY = "DOMAINKEY";
        public static final String DOMAINKEYNAME = "DOMAINKEYNAME";
        public static final String DKIMNAME = "DKIMNAME";
        public static final String XAPPARENTLYTO = "XAPPARENTLYTO";
        public static final String EXTERNAL_POP_SERVER = "EXTERNAL_POP_SERVER";
        public static final String DKAUTH_STAT = "DKAUTH_STAT";
        public static final String DKIM_STAT = "DKIM_STAT";
        public static final String DKIM_NAME = "DKIM_NAME";
        public static final String DMARC_STAT = "DMARC_STAT";
        public static final String SPF_STAT = "SPF_STAT";
        public static final String SPF_ENVELOPE_FROM_DOMAIN = "SPF_ENVELOPE_FROM_DOMAIN";
        public static final String SPF_IP = "SPF_IP";
    }

    /**
     * PART rows link to a message by YMUMID and, like the other CommonColumn tables, carry no YID.
     */
    public static class PartColumn extends CommonColumn {
        public static final String TYPE = "TYPE";
        public static final String SUBTYPE = "SUBTYPE";
        public static final String YMUMID = "YMUMID";
        public static final String SIZE = "SIZE";
        public static final String FILENAME = "FILENAME";
        public static final String PART_ID = "PART_ID";
        public static final String IS_TRUNCATED = "IS_TRUNCATED";
        public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
        public static final String DISPOSITION = "DISPOSITION";
        public static final String CONTENT_ID = "CONTENT_ID";
        public static final String TEXT = "TEXT";
        public static final String THUMBNAIL_URL = "THUMBNAIL_URL";
        public static final String FILE_DATA = "FILE_DATA"; 
    }

    public static class ImageColumn extends CommonColumn {
        public static final String URL = "URL";
        public static final String IMAGE_DATA = "IMAGE_DATA";
    }

    /**
     * Inherits NAME, FROM_ALLOWED, ADDRESS, REPLAY_TO, COLOR_INDICATOR and YID from
     * AccountCommonColumn, and adds the columns listed here.
     */
    public static class ExtAccountColumn extends AccountCommonColumn {
        public static final String USER_NAME = "USER_NAME";
        public static final String PROTOCOL = "PROTOCOL";
        public static final String SERVER = "SERVER";
        public static final String POPIN_INDEX = "POPIN_INDEX";
        public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
    }

    /**
     * Shared account columns for ExtAccountColumn and AccountColumn; being protected, it is
     * reached through those public subclasses.
     */
    protected static class AccountCommonColumn extends UserColumn {
        public static final String NAME = "NAME"; 
        /**
         * The constant name differs from its value: SQL sees "FROM_ALLOWED".
         */
        public static final String MAIL_FROM_ALLOWED = "FROM_ALLOWED";
        public static final String ADDRESS = "ADDRESS";
        public static final String REPLAY_TO = "REPLAY_TO";
        public static final String COLOR_INDICATOR = "COLOR_INDICATOR";
    }

    public static class AccountColumn extends AccountCommonColumn {
        public static final String TYPE = "TYPE";
    }

    /**
     * SEARCH_HISTORY columns; the provider tags this table with operation 5, as it does the
     * message list tables.
     */
    public static class SearchHistoryColumn extends UserColumn {
        public static final String SEARCH_QUERY = "SEARCH_QUERY";
        public static final String UPDATED_DATE = "UPDATED_DATE";
    }

    /**
     * CONTACT columns. MAIL_ADDRESS maps to "CONTACT_ADDRESS" and CONTACT_TYPE to "TYPE", so
     * queries must use the constants rather than their Java names.
     */
    public static class ContactColumn extends UserColumn {
        public static final String DISPLAY_NAME = "DISPLAY_NAME";
        public static final String DISPLAY_NAME_SOUND = "DISPLAY_NAME_SOUND";
        public static final String MAIL_ADDRESS = "CONTACT_ADDRESS";
        public static final String CONTACT_TYPE = "TYPE";
    }

    public static class NotificationInfoColumn extends UserColumn {
        public static final String MID = "MID";
        public static final String FOLDER_NAME = "FOLDER_NAME";
        public static final String FID = "FID";
        public static final String FROM_ADDRESS = "FROM_ADDRESS";
        public static final String DISPLAY_NAME = "DISPLAY_NAME";
        public static final String SUBJECT = "SUBJECT";
    }

    public static class SignatureColumn extends UserColumn {
        public static final String SIGNATURE_ADDRESS = "SIGNATURE_ADDRESS";
        public static final String SIGNATURE_TEXT = "SIGNATURE_TEXT";
        public static final String RICH_TEXT_SIGNATURE = "RICH_TEXT_SIGNATURE";
        public static final String SIGNATURE_ACTIVE = "SIGNATURE_ACTIVE";
    }

    public static class MailBoxColumn extends UserColumn {
        public static final String MAILBOX_ID = "MAILBOX_ID";
        public static final String ADDRESS = "ADDRESS";
        public static final String IS_PRIMARY = "IS_PRIMARY";
    }

    public static class CollaborationConfigColumn extends UserColumn {
        public static final String TYPE = "TYPE";
        public static final String STATUS = "STATUS";
        public static final String UPDATED_DATE = "UPDATED_DATE";
    }

    /**
     * Shares TYPE with CollaborationConfigColumn and also links rows to a message through YMUMID.
     */
    public static class CollaborationInfoColumn extends UserColumn {
        public static final String YMUMID = "YMUMID";
        public static final String COLLABORATION_ID = "COLLABORATION_ID";
        public static final String TYPE = "TYPE";
        public static final String START_DATE = "START_DATE";
        public static final String START_TIME = "START_TIME";
        public static final String URL = "URL";
        public static final String ICON = "ICON";
        public static final String ANALYSIS_STATUS = "ANALYSIS_STATUS";
        public static final String REGISTRATION_STATUS = "REGISTRATION_STATUS";
    }

    /**
     * Implementing BaseColumns gives every subclass the _ID ("_id") and _COUNT ("_count") names,
     * in addition to YID, which the provider's joined selections filter on.
     */
    protected static class UserColumn extends CommonColumn implements BaseColumns {
        public static final String YID = "YID";
    }

    /**
     * Still referenced: buildReminderSelection qualifies the REMINDER joins and YID filter with
     * these constants, which serve URI code 240.
     */
    @Deprecated
    public static class ReminderColumn extends UserColumn {
        public static final String YMUMID = "YMUMID";
        public static final String FROM_ADDRESS = "FROM_ADDRESS";
        public static final String SUBJECT = "SUBJECT";
        public static final String REMINDER_DATE = "REMINDER_DATE";
        public static final String FID = "FID";
        public static final String MID = "MID";
    }
}
