package jp.co.weltalin.android.common.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import db.wrapper.DatabaseGateway;
import db.wrapper.DatabaseProvider;

/**
 * Abstract ContentProvider.
 */
public abstract class AbstractContentProvider extends ContentProvider {

    /**
     * Static, so one matcher is built per process and shared by every instance and subclass; the
     * first instance to call getUriMatcher fixes the routes.
     */
    private static UriMatcher uriMatcher;

    private DatabaseProvider databaseHelper;

    /**
     * Reset DatabaseHelper.
     *
     * <p>
     * DatabaseHelper is re-created at next time accessing the database.
     * </p>
     *
     */
    protected void resetDatabaseHelper() {
        // The next getDatabaseHelper call builds a new helper through createDatabaseHelper.
        databaseHelper = null;
    }

    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        Context context = getContext();
        // Without a context no operation runs and an empty result array is returned.
        if (null == context) {
            return new ContentProviderResult[0];
        }
        DatabaseGateway db = getDatabaseHelper().openDatabase(context);
        // setTransactionSuccessful is reached only if every operation completes; endTransaction
        // runs in every case, including when an exception propagates.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(final Uri uri) {
        // Every URI reports a null MIME type.
        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            // Any exception from creating the helper makes onCreate report failure instead of
            // propagating.
            databaseHelper = getDatabaseHelper();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Return true if delete arranged, return false if delete not arranged.
     *
     * @param uri
     *            request uri
     * @param match
     *            match code for specified uri
     * @param query
     *            query
     * @return if delete handled return true
     */
    protected boolean handleDelete(final Uri uri, final int match, final QueryBuilder query) {
        return dispatchOperation(uri, match, query, 1);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        Uri baseUri = getBaseUri();
        // A delete on exactly the base URI removes the whole database and ignores the selection;
        // it returns 1 on success and 0 otherwise.
        if (baseUri != null
                && baseUri.equals(uri)) {
            if (!deleteDatabase()) {
                return 0;
            }
            // The match code -1 and null query mark a whole-database delete rather than a matched
            // row delete.
            notifyChange(uri, -1, null);
            return 1;
        }

        QueryBuilder query = createQueryBuilder();
        if (null == query) {
            return 0;
        }

        int match = getUriMatcher().match(uri);
        query.setSelection(selection, selectionArgs);

        // A delete handled by the subclass always reports 0 rows.
        if (handleDelete(uri, match, query)) {
            return 0;
        } else {
            // The builder returns -1 when no table is set; that value is passed back and, not
            // being positive, sends no notification.
            int count = query.delete();

            if (0 < count) {
                notifyChange(uri, match, query);
            }

            return count;
        }
    }

    // Base

    /**
     * Return content provider's authority.
     *
     * @return The ontent provider's authority
     */
    protected String getAuthority() {
        // The authority is the package name, or null when there is no context yet.
        Context context = getContext();
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    /**
     * Get database name.
     *
     * @return The database name
     */
    protected abstract String getDatabaseName();

    /**
     * Get database helper.
     *
     * @return the database helper
     */
    public DatabaseProvider getDatabaseHelper() {
        // Created on first use; resetDatabaseHelper clears it so the next call rebuilds it.
        if (null == databaseHelper) {
            databaseHelper = createDatabaseHelper();
        }

        return databaseHelper;
    }

    /**
     * Create database helper.
     *
     * @return Database helper for this content provider
     */
    protected abstract DatabaseProvider createDatabaseHelper();

    /**
     * Create query builder.
     *
     * @return Query builder instance
     */
    protected QueryBuilder createQueryBuilder() {
        Context context = getContext();
        if (null == context) {
            return null;
        }
        DatabaseGateway database = getDatabaseHelper().openDatabase(context);
        // Callers treat a null builder as failure and return 0 or null.
        if (null == database) {
            return null;
        }

        return new QueryBuilder(database);
    }

    /**
     * Initialize UriMatcher.
     *
     * @param matcher
     *            the uri matcher
     * @param authority
     *            the ontent provider's authority
     */
    protected abstract void initUriMatcher(UriMatcher matcher, String authority);

    public boolean deleteDatabase() {
        // Fetching the helper first may create it even when the checks below fail.
        DatabaseProvider databaseHelper = getDatabaseHelper();

        String databaseName = getDatabaseName();
        if (TextUtils.isEmpty(databaseName)) {
            return false;
        }

        Context context = getContext();
        if (null == context) {
            return false;
        }

        // The helper is closed before the file is deleted, then dropped so later access opens a
        // fresh database.
        databaseHelper.close();
        boolean result = context.deleteDatabase(databaseName);

        resetDatabaseHelper();

        return result;
    }

    // Manipulate

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        QueryBuilder query = createQueryBuilder();
        if (null == query) {
            return null;
        }

        int match = getUriMatcher().match(uri);
        query.setValues(contentValues, null);

        // An insert handled by the subclass always returns null.
        if (handleInsert(uri, match, query)) {
            return null;
        } else {
            long id = query.insert();
            // A row id is appended to the request URI, e.g. id 42 on a URI ending in items gives
            // one ending in items/42.
            if (id != -1) {
                Uri newUri = uri.buildUpon().appendPath(String.valueOf(id)).build();

                notifyChange(newUri, match, query);

                return newUri;
            } else if (query.operation == 4) {
                // no row id, but the request uri is still returned for this operation value
                return uri;
            }

            return null;
        }
    }

    protected synchronized UriMatcher getUriMatcher() {

        if (uriMatcher == null) {
            // URIs not registered in initUriMatcher match as NO_MATCH, which is -1.
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            String authority = getAuthority();

            initUriMatcher(uriMatcher, authority);
        }

        return uriMatcher;
    }

    /**
     * Return true if insert arranged, return false if insert not arranged.
     *
     * @param uri
     *            request uri
     * @param match
     *            match code for specified uri
     * @param query
     *            query
     * @return if insert handled return true
     */
    protected boolean handleInsert(final Uri uri, final int match, final QueryBuilder query) {
        return dispatchOperation(uri, match, query, 2);
    }

    protected void notifyChange(final Uri uri, final int match, final QueryBuilder query) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }
        // A null observer means no registered observer is excluded from the notification.
        resolver.notifyChange(uri, null);
    }

    /**
     * Return true if query arranged, return false if query not arranged.
     *
     * @param uri
     *            request uri
     * @param match
     *            match code for specified uri
     * @param query
     *            query
     * @return if query handled return true
     */
    protected boolean handleQuery(final Uri uri, final int match, final QueryBuilder query) {
        return dispatchOperation(uri, match, query, 3);
    }
    /**
     * Dispatch operation.
     *
     * @param uri
     *            operation uri
     * @param match
     *            uri match code
     * @param query
     *            operation query
     * @param operation
     *            operation type: 1 delete, 2 insert, 3 query, 4 update
     * @return if query handled return true
     */
    protected abstract boolean dispatchOperation(Uri uri, final int match,
            final QueryBuilder query, final int operation);

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String sel,
            final String[] selArgs, final String sortOrder) {
        QueryBuilder query = createQueryBuilder();
        if (null == query) {
            return null;
        }

        int match = getUriMatcher().match(uri);
        query.setQuery(projection, sel, selArgs, sortOrder);

        // A query handled by the subclass always returns a null cursor.
        if (handleQuery(uri, match, query)) {
            return null;
        } else {
            return query.query();
        }
    }

    /**
     * Return true if update arranged, return false if update not arranged.
     *
     * @param uri
     *            request uri
     * @param match
     *            match code for specified uri
     * @param query
     *            query
     * @return if update handled return true
     */
    protected boolean handleUpdate(final Uri uri, final int match, final QueryBuilder query) {
        return dispatchOperation(uri, match, query, 4);
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        QueryBuilder query = createQueryBuilder();
        if (null == query) {
            return 0;
        }

        int match = getUriMatcher().match(uri);
        query.setUpdateValues(values, selection, selectionArgs);

        if (handleUpdate(uri, match, query)) {
            return 0;
        } else {
            int count = query.update();

            if (0 < count) {
                notifyChange(uri, match, query);
            }

            return count;
        }
    }

    /**
     * Returning null turns off the whole-database delete in delete().
     */
    protected abstract Uri getBaseUri();

}
