/*
 * Maps INBOXSERVICES rows, each a YMUMID, NAME and VALUE triple, to InboxServiceEntity models and
 * back. It also builds a subquery that fetches one service value, for use inside another query.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.account6.InboxServiceEntity;
import app.database.tables.InboxServicesTable;
import app.sync.ContentProviderHelper;
import app.util.SqlUtils;

import java.util.Map;

import jp.co.weltalin.android.common.database.QueryBuilder;

@Deprecated
public final class InboxServiceDao extends TableAccessor<InboxServiceEntity> {
    private static InboxServiceDao instance;

    private InboxServiceDao() {
    }

    /**
     * Returns SQL text: VALUE from INBOXSERVICES where YMUMID equals ymumid and NAME equals the
     * bound name. ymumid is appended unquoted, so it can name a column of the outer query. LIMIT 1
     * keeps the result to a single value when several rows share the same pair.
     */
    public static String getServiceValue(String ymumid, String name, String alias) {
        QueryBuilder builder = new QueryBuilder(null);
        builder.setTable("INBOXSERVICES");
        String[] columns = {"VALUE"};
        StringBuilder sb = new StringBuilder();
        sb.append(SqlUtils.tableColumn("INBOXSERVICES", "YMUMID"));
        sb.append("=");
        sb.append(ymumid);
        sb.append(" AND ");
        sb.append(SqlUtils.tableColumn("INBOXSERVICES", "NAME"));
        sb.append("=?");
        builder.setQuery(columns, sb.toString(), new String[]{name}, null);
        builder.setLimit("1");
        return ContentProviderHelper.buildSelection(builder, alias, true);
    }

    public static InboxServiceDao getInstance() {
        if (instance == null) {
            instance = new InboxServiceDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "INBOXSERVICES";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return InboxServicesTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public InboxServiceEntity fromCursor(Cursor c, Map<String, Integer> colMap) {
        InboxServiceEntity model = new InboxServiceEntity();
        model.setYmumid(getString(c, "YMUMID", colMap));
        model.setName(getString(c, "NAME", colMap));
        model.setValue(getString(c, "VALUE", colMap));
        return model;
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(InboxServiceEntity model) {
        if (model == null) {
            return null;
        }
        ContentValues values = new ContentValues(3);
        putString(values, "YMUMID", model.getYmumid());
        // NAME and VALUE pass through emptyIfNull, while YMUMID does not.
        putString(values, "NAME", emptyIfNull(model.getName()));
        putString(values, "VALUE", emptyIfNull(model.getValue()));
        return values;
    }
}
