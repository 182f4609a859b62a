/*
 * Serves the content URIs under YMailDataContract.AUTHORITY from the encrypted database
 * "ymail_cipher.db", opened through SqlCipherConnector. initUriMatcher maps each table path to an
 * integer code. dispatchOperation turns that code into the table expression on the QueryBuilder;
 * for message, search and reminder lists it builds joined expressions when the URI's join
 * parameter has the JOIN_DEFAULT bit. handleQuery first copies the optional limit and groupby URI
 * parameters into the builder, then hands over to the base class.
 */
package jp.co.weltalin.android.ymail.nativeapp.database;

import android.content.UriMatcher;
import android.net.Uri;

import db.wrapper.DatabaseProvider;
import app.util.SqlUtils;
import app.util.UriUtils;

import jp.co.weltalin.android.common.database.AbstractContentProvider;
import jp.co.weltalin.android.common.database.QueryBuilder;

public class YMailContentProvider extends AbstractContentProvider {

    /**
     * Both readers return the raw URI query value; handleQuery treats a null result as absent and
     * then leaves the builder untouched.
     */
    private String getGroupBy(Uri uri) {
        return UriUtils.getParam(uri, YMailDataContract.KEY_GROUPBY);
    }

    private String getLimit(Uri uri) {
        return UriUtils.getParam(uri, YMailDataContract.KEY_LIMIT);
    }

    /**
     * Builds the table expression for MESSAGE_LIST or SEARCH_LIST. Without the JOIN_DEFAULT bit it
     * is the bare table name. With the bit, the table is inner-joined to MESSAGE_INFO and joined
     * to ASSORTMENT_MESSAGE on YMUMID, followed by a YID equality on the main table.
     */
    private String buildMessageSelection(Uri uri, String mainTable) {
        StringBuilder sb = new StringBuilder();
        sb.append(mainTable);
        if ((getJoinFlags(uri) & YMailDataContract.JOIN_DEFAULT) > 0) {
            sb.append(SqlUtils.innerJoin(
                    "MESSAGE_INFO", mainTable, 
                    YMailDataContract.MessageInfoColumn.YMUMID, 
                    YMailDataContract.MessageListColumn.YMUMID));
            sb.append(SqlUtils.leftJoin(
                    "ASSORTMENT_MESSAGE", mainTable, 
                    YMailDataContract.AssortmentMessageTableColumn.YMUMID, 
                    YMailDataContract.MessageListColumn.YMUMID));
            // This leaves a placeholder for the user's YID inside the table expression, to be
            // bound from the request's arguments.
            sb.append(" AND ");
            sb.append(SqlUtils.tableColumn(
                    mainTable, 
                    YMailDataContract.UserColumn.YID)).append("=?");
        }
        return sb.toString();
    }

    /**
     * Same shape as buildMessageSelection, but fixed to REMINDER and qualified with ReminderColumn
     * names.
     */
    private String buildReminderSelection(Uri uri) {
        StringBuilder sb = new StringBuilder();
        sb.append("REMINDER");
        if ((getJoinFlags(uri) & YMailDataContract.JOIN_DEFAULT) > 0) {
            sb.append(SqlUtils.innerJoin(
                    "MESSAGE_INFO", 
                    "REMINDER", 
                    YMailDataContract.MessageInfoColumn.YMUMID, 
                    YMailDataContract.ReminderColumn.YMUMID));
            sb.append(SqlUtils.leftJoin(
                    "ASSORTMENT_MESSAGE", 
                    "REMINDER", 
                    YMailDataContract.AssortmentMessageTableColumn.YMUMID, 
                    YMailDataContract.ReminderColumn.YMUMID));
            sb.append(" AND ");
            sb.append(SqlUtils.tableColumn(
                    "REMINDER", 
                    YMailDataContract.ReminderColumn.YID)).append("=?");
        }
        return sb.toString();
    }

    /**
     * Reads "join" as an int, 0 when missing. Example: join=3 gives 3 & 1 = 1, so the joins are
     * added; join=2 gives 0 and the bare table.
     */
    private int getJoinFlags(Uri uri) {
        return UriUtils.getIntParam(
                uri, YMailDataContract.KEY_TABLE_JOIN, 0);
    }

    @Override
    protected DatabaseProvider createDatabaseHelper() {
        // Each call wraps the CipherDatabaseHelper instance from getInstance in a new
        // SqlCipherConnector, which opens it with the cached key.
        return new SqlCipherConnector(
                CipherDatabaseHelper.getInstance(getContext()));
    }

    @Override
    public boolean deleteDatabase() {
        CipherDatabaseHelper.reset();
        return super.deleteDatabase();
    }

    @Override
    protected String getAuthority() {
        return YMailDataContract.AUTHORITY;
    }

    @Override
    protected Uri getBaseUri() {
        return YMailDataContract.CONTENT_URI;
    }

    @Override
    protected String getDatabaseName() {
        return "ymail_cipher.db";
    }

    @Override
    protected void initUriMatcher(UriMatcher matcher, String authority) {
        // Codes are arbitrary but must match the cases in dispatchOperation; 80, 110 and 130 are
        // not used. A code with no case there hits the default branch and returns true.
        matcher.addURI(authority, "ACTION_QUEUE", 10);
        matcher.addURI(authority, "FOLDER_INFO", 20);
        matcher.addURI(authority, "MESSAGE_LIST", 30);
        matcher.addURI(authority, "MESSAGE_INFO", 40);
        matcher.addURI(authority, "SEARCH_LIST", 50);
        matcher.addURI(authority, "INBOXSERVICES", 60);
        matcher.addURI(authority, "ADDRESS", 70);
        matcher.addURI(authority, "PART", 100);
        matcher.addURI(authority, "EXT_ACCOUNT", 90);
        matcher.addURI(authority, "SEARCH_HISTORY", 120);
        matcher.addURI(authority, "CONTACT", 140);
        matcher.addURI(authority, "MAILBOX", 150);
        matcher.addURI(authority, "SIGNATURE", 160);
        matcher.addURI(authority, "ACCOUNT", 170);
        matcher.addURI(authority, "NOTIFICATION", 180);
        matcher.addURI(authority, "IMAGE", 190);
        matcher.addURI(authority, "COLLABORATION_CONFIG", 200);
        matcher.addURI(authority, "COLLABORATION_INFO", 210);
        matcher.addURI(authority, "ASSORTMENT_FOLDER", 220);
        matcher.addURI(authority, "ASSORTMENT_MESSAGE", 230);
        matcher.addURI(authority, "REMINDER", 240);
    }

    @Override
    protected boolean handleQuery(Uri uri, int uriMatcherCode, QueryBuilder queryBuilder) {
        
        if (queryBuilder != null) {
            
            // Limit and group-by travel as URI parameters because the standard ContentResolver
            // query arguments have no slot for them. They are set before super.handleQuery runs,
            // so the base class receives a builder that already carries them.
            String limit = getLimit(uri);
            if (limit != null) {
                queryBuilder.setLimit(limit);
            }
            
            String groupBy = getGroupBy(uri);
            if (groupBy != null) {
                queryBuilder.setGroupBy(groupBy, null);
            }
        }
        
        return super.handleQuery(uri, uriMatcherCode, queryBuilder);
    }

    @Override
    protected boolean dispatchOperation(Uri uri, int uriMatcherCode, QueryBuilder queryBuilder, int operation) {
        
        // Without a builder there is nothing to configure, and the method returns true, as it does
        // for an unknown code.
        if (queryBuilder == null) {
            return true;
        }
        
        // Each code selects one table. Codes 30, 50 and 120 also set operation 5 and code 40 sets
        // operation 4. Codes 30, 50 and 240 may receive a joined expression instead of a bare
        // name.
        switch (uriMatcherCode) {
            case 10:
                queryBuilder.setTable("ACTION_QUEUE");
                break;
            case 20:
                queryBuilder.setTable("FOLDER_INFO");
                break;
            case 30:
                queryBuilder.setTable(buildMessageSelection(uri, 
                        "MESSAGE_LIST"))
                        .setOperation(5);
                break;
            case 40:
                queryBuilder.setTable("MESSAGE_INFO")
                        .setOperation(4);
                break;
            case 50:
                queryBuilder.setTable(buildMessageSelection(uri, 
                        "SEARCH_LIST"))
                        .setOperation(5);
                break;
            case 60:
                queryBuilder.setTable("INBOXSERVICES");
                break;
            case 70:
                queryBuilder.setTable("ADDRESS");
                break;
            case 90:
                queryBuilder.setTable("EXT_ACCOUNT");
                break;
            case 100:
                queryBuilder.setTable("PART");
                break;
            case 120:
                queryBuilder.setTable("SEARCH_HISTORY")
                .setOperation(5);
                break;
            case 140:
                queryBuilder.setTable("CONTACT");
                break;
            case 150:
                queryBuilder.setTable("MAILBOX");
                break;
            case 160:
                queryBuilder.setTable("SIGNATURE");
                break;
            case 170:
                queryBuilder.setTable("ACCOUNT");
                break;
            case 180:
                queryBuilder.setTable("NOTIFICATION");
                break;
            case 190:
                queryBuilder.setTable("IMAGE");
                break;
            case 200:
                queryBuilder.setTable("COLLABORATION_CONFIG");
                break;
            case 210:
                queryBuilder.setTable("COLLABORATION_INFO");
                break;
            case 220:
                queryBuilder.setTable("ASSORTMENT_FOLDER");
                break;
            case 230:
                queryBuilder.setTable("ASSORTMENT_MESSAGE");
                break;
            case 240:
                queryBuilder.setTable(buildReminderSelection(uri));
                break;
            default:
                return true;
        }
        // False is returned only after a table has been set on the builder.
        return false;
    }
}
