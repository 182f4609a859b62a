/*
 * Maps rows of the PART table, one per message part, to AccountImage objects and back, and reads
 * or deletes them by the owning message's YMUMID. Several columns sit in fields with other names,
 * such as TEXT in name, FILENAME in owner, DOWNLOAD_URL in source and IS_TRUNCATED in loaded, and
 * fromCursor and toContentValues use the same pairs in both directions.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AccountImage;
import app.database.tables.PartTable;

import java.util.List;
import java.util.Map;

@Deprecated
public final class MessagePartDao extends TableAccessor<AccountImage> {

    private static MessagePartDao instance;

    private MessagePartDao() {
    }

    public static MessagePartDao getInstance() {
        if (instance == null) {
            instance = new MessagePartDao();
        }
        return instance;
    }

    @Override
    public AccountImage fromCursor(final Cursor cursor, final Map<String, Integer> colIndices) {
        AccountImage part = new AccountImage();
        part.setYmumid(getString(cursor, "YMUMID", colIndices));
        part.setName(getString(cursor, "TEXT", colIndices));
        part.setKey(getString(cursor, "PART_ID", colIndices));
        part.setAlt(getString(cursor, "TYPE", colIndices));
        part.setTitle(getString(cursor, "SUBTYPE", colIndices));
        part.setDescription(getString(cursor, "CONTENT_ID", colIndices));
        part.setLabel(getString(cursor, "DISPOSITION", colIndices));
        part.setOwner(getString(cursor, "FILENAME", colIndices));
        part.setCaption(getString(cursor, "THUMBNAIL_URL", colIndices));
        part.setSource(getString(cursor, "DOWNLOAD_URL", colIndices));
        // FILE_DATA is read here, but toContentValues puts no FILE_DATA key, so values built there
        // never set that column.
        part.setImageBytes(getBlob(cursor, "FILE_DATA", colIndices));
        // SIZE is read with getLongOrZero and written back as a Long in toContentValues.
        part.setSize(getLongOrZero(cursor, "SIZE", colIndices));
        part.setLoaded(getBoolean(cursor, "IS_TRUNCATED", colIndices));
        return part;
    }

    /**
     * Deletes by YMUMID.
     *
     * @param provider
     * @param valueIds
     */
    public void deleteByYmumid(ContentProvider provider, String[] valueIds) {
        // Removes every part row whose YMUMID is in valueIds.
        delete(provider, "YMUMID", valueIds);
    }

    @Override
    public ContentValues toContentValues(final AccountImage part) {
        if (part == null) {
            return null;
        }
        ContentValues values = new ContentValues(12);
        values.put("YMUMID", part.getYmumid());
        // TEXT goes through emptyIfNull instead of putString, while YMUMID is put exactly as
        // given.
        values.put("TEXT", emptyIfNull(part.getName()));
        putString(values, "PART_ID", part.getKey());
        putString(values, "TYPE", part.getAlt());
        putString(values, "SUBTYPE", part.getTitle());
        putString(values, "CONTENT_ID", part.getDescription());
        putString(values, "DISPOSITION", part.getLabel());
        putString(values, "FILENAME", part.getOwner());
        putString(values, "DOWNLOAD_URL", part.getSource());
        putString(values, "THUMBNAIL_URL", part.getCaption());
        values.put("SIZE", Long.valueOf(part.getSize()));
        putBoolean(values, "IS_TRUNCATED", part.isLoaded());

        return values;
    }

    /**
     * Query parts for messages.
     *
     * @param context
     * @param projectionColumns
     * @param valueIds YMUMID values of the messages.
     * @return
     */
    public List<AccountImage> queryParts(Context context, String[] projectionColumns,
            String[] valueIds) {
        // Hands the YMUMIDs to queryInBatches with no extra selection, ordering the results by
        // this DAO's getSortOrder.
        return queryInBatches(context, projectionColumns, null, null,
                "YMUMID", valueIds, getSortOrder());
    }

    @Override
    protected Uri getContentUri() {
        return PartTable.contentUri;
    }

    @Override
    protected String getTableName() {
        return "PART";
    }
}
