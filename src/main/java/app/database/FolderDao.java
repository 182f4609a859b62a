/*
 * Maps FOLDER_INFO rows to FolderModel models and writes them back through ProviderUtils. A folder
 * is identified by the pair of YID and FID, and updateValues binds them in that order. List
 * queries return system folders first and then the rest by name. updateFolder goes through
 * toContentValues, so it writes the same set of columns that an insert does.
 */
package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.account6.FolderModel;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import app.database.tables.FolderInfoTable;
import app.util.ProviderUtils;

import java.util.List;
import java.util.Map;

@Deprecated
public final class FolderDao extends TableAccessor<FolderModel> {
    private static FolderDao instance;

    private FolderDao() {
    }

    private String getKeySelection() {
        return "YID=? AND FID=?";
    }

    public static FolderDao getInstance() {
        if (instance == null) {
            instance = new FolderDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "FOLDER_INFO";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return FolderInfoTable.contentUri;
    }

    @Override // app.database.TableAccessor
    protected String getSortOrder() {
        // IS_SYSTEM DESC puts rows flagged 1 ahead of those with 0, and NAME orders folders within
        // each group.
        return "IS_SYSTEM DESC,NAME";
    }

    @Override // app.database.TableAccessor
    public FolderModel fromCursor(Cursor c, Map<String, Integer> colMap) {
        FolderModel model = new FolderModel();
        model.setFolderId(getString(c, "OLD_FID", colMap));
        model.setFid(getString(c, "FID", colMap));
        // The table keeps no folder type: a system folder is known by its fid, any other folder is
        // a user folder.
        SystemFolder systemFolder = SystemFolder.findByFolderId(model.getFid());
        model.setFolderType(systemFolder != null ? systemFolder.getFolderType() : FolderType.USER);
        model.setName(getString(c, "NAME", colMap));
        model.setUnreadCount(getInt(c, "UNREAD", colMap));
        // TOTAL is held in sortOrder and IS_SYSTEM in visible. toContentValues writes both back
        // from the same fields.
        model.setSortOrder(getInt(c, "TOTAL", colMap));
        model.setVisible(getBoolean(c, "IS_SYSTEM", colMap));
        model.setAccountName(getString(c, "YID", colMap));
        return model;
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(FolderModel model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(7);
        String fid = model.getFid();
        boolean isUnremovable = model.isVisible();
        values.put("FID", fid);
        putString(values, "OLD_FID", model.getFolderId());
        values.put("NAME", model.getName());
        values.put("UNREAD", Integer.valueOf(model.getUnreadCount()));
        values.put("TOTAL", Integer.valueOf(model.getSortOrder()));
        // IS_SYSTEM is only set when true. When false the column is left out, so an update keeps
        // the stored flag and an insert gets the column default.
        if (isUnremovable) {
            putBoolean(values, "IS_SYSTEM", true);
        }
        putString(values, "YID", model.getAccountName());
        return values;
    }

    public FolderModel queryFolder(Context context, String[] projection, String selection, String[] selectionArgs) {
        return queryOne(context, getContentUri(), projection, selection, selectionArgs);
    }

    public List<FolderModel> queryFolders(Context context, String[] projection, Long timestamp, String accountName) {
        // Filters by YID alone and applies the system-first sort order.
        return queryList(context, getContentUri(), projection, "YID=?", new String[]{accountName}, getSortOrder());
    }

    public void insertFolder(ContentProvider provider, FolderModel folder) {
        ProviderUtils.safeInsert(provider, getContentUri(), toContentValues(folder));
    }

    public void updateValues(ContentProvider provider, ContentValues values, String accountName, String fid) {
        // The arguments follow the key selection: accountName binds YID and fid binds FID.
        ProviderUtils.safeUpdate(provider, getContentUri(), values, getKeySelection(), new String[]{accountName, fid});
    }

    public void updateFolder(ContentProvider provider, FolderModel folder, String accountName, String fid) {
        updateValues(provider, toContentValues(folder), accountName, fid);
    }

    // Deletes the given folder ids of one account, in batches
    @Override // app.database.TableAccessor
    public void delete(ContentProvider provider, String accountName, String[] fids) {
        // Batches of 998 fids plus the one YID argument keep each statement at 999 bound values,
        // SQLite's default limit.
        ProviderUtils.deleteWithSelection(provider, getContentUri(), "FID", fids, 998, "YID=?", new String[]{accountName});
    }
}
