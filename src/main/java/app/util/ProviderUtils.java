package app.util;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供器相关工具类
 */
public final class ProviderUtils {

    /**
     * 删除操作安全。
     *
     * @param provider 提供器
     * @param uri      资源
     * @param selector 选择器
     * @param args     参数
     * @return 操作行数
     */
    public static int safeDelete(ContentProvider provider, Uri uri, String selector, String[] args) {
        // A null provider or any exception thrown by the delete reports 0 rows, so a failure looks
        // the same as deleting nothing.
        if (provider == null) {
            return 0;
        }

        try {
            return provider.delete(uri, selector, args);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 删除
     *
     * @param provider   拥有表名的提供器
     * @param uri        资源
     * @param baseSel    基础
     * @param args       参数
     * @param maxCount   最大量
     * @param extraSel   额外选择，若没有则传 null
     * @param extraParam 额外参数
     * @return 删除总行数
     */
    public static int deleteWithSelection(final ContentProvider provider, final Uri uri, final String baseSel, String[] args, int maxCount,
                                          String extraSel, String[] extraParam) {
        if (provider == null || uri == null) {
            return 0;
        }
        // Each batch sends its IDs first and then extraParam, so any placeholders in extraSel must
        // come after the ID placeholders. Row counts from all batches add up in the handler's
        // count field.
        final SelectionQuery<Void> deleteHandler = new SelectionQuery<Void>(baseSel, extraSel, extraParam) {
            @Override
            protected List<Void> executeQuery(String selector, String[] args) {
                count += provider.delete(uri, selector, args);
                return null;
            }
        };
        // The mapped list is thrown away and only count is used. A null args array runs no batch
        // and returns 0. Exceptions from provider.delete are not caught here, unlike in
        // safeDelete.
        queryInBatches(args, maxCount, deleteHandler);
        return deleteHandler.count;
    }

    /**
     * 批量查询
     *
     * @param values  所有 ID
     * @param maxSize 最大量
     * @param mapper  映射
     * @return 数据
     */
    public static <T> List<T> queryInBatches(String[] values, int maxSize, RowMapper<T> mapper) {
        if (values == null || mapper == null) {
            return null;
        }

        // A null partition result gives null, not an empty list.
        List<String[]> sections = SqlUtils.partition(values, maxSize);
        if (sections == null) {
            return null;
        }

        // The capacity matches the number of input values. A batch that maps to null adds nothing.
        List<T> result = new ArrayList<>(values.length);
        for (String[] section : sections) {
            List<T> temp = mapper.map(section);
            if (temp != null) {
                result.addAll(temp);
            }
        }

        return result;
    }

    /**
     * 获取本包中的内置提供器
     *
     * @param context   上下文
     * @param authority 权限值
     * @return 获取限值对应提供器（若未找到，则返回null）
     */
    public static ContentProvider acquireLocalProvider(Context context, String authority) {
        final ContentResolver resolver = getResolver(context);
        if (resolver == null) {
            return null;
        }

        // This is null when no provider is registered for the authority.
        final ContentProviderClient client = resolver.acquireContentProviderClient(authority);
        if (client == null) {
            return null;
        }

        // getLocalContentProvider returns null when the provider runs in another process. The
        // client is released in every case, including when that call throws.
        try {
            return client.getLocalContentProvider();
        } finally {
            // 释放客户端
            client.release();
        }
    }

    /**
     * 获取内容解析器
     *
     * @param context Context
     * @return ContentResolver
     */
    public static ContentResolver getResolver(Context context) {
        return (context != null) ? context.getContentResolver() : null;
    }

    /**
     * 插入到表
     *
     * @param provider 提供器
     * @param uri      要插入的URI
     * @param values   插入值
     * @return 新插入行的URI，失败返回null
     */
    public static Uri safeInsert(ContentProvider provider, Uri uri, ContentValues values) {
        // Empty ContentValues are rejected before the provider is called, giving null as on
        // failure.
        if (provider == null || uri == null || values == null || values.size() <= 0) {
            return null;
        }

        try {
            return provider.insert(uri, values);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 查询操作安全。
     * <p>
     * 该方法调用{@link ContentResolver#query(Uri, String[], String, String[], String)}方法，内部不会抛出异常。
     *
     * @param context       能够访问内容资源的环境
     * @param uri           资源
     * @param projection    集合
     * @param selection     选择器
     * @param selectionArgs 选择参数
     * @param sortOrder     排序
     * @return 查询结果数据集，失败时返回 null
     */
    public static Cursor safeQuery(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final ContentResolver resolver = getResolver(context);
        if (resolver == null) {
            return null;
        }

        try {
            // The caller owns the returned cursor and must close it. The resolver can also return
            // null without throwing.
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 更新操作安全。
     *
     * @param provider  提供器
     * @param uri       资源
     * @param values    更新值
     * @param where     条件
     * @param whereArgs 值
     * @return 更新行数
     */
    public static int safeUpdate(ContentProvider provider, Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Empty ContentValues are rejected, and exceptions thrown by the update report 0 rows, so
        // a failure looks like no match.
        if (provider == null || uri == null || values == null || values.size() <= 0) {
            return 0;
        }

        try {
            return provider.update(uri, values, where, whereArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 更新
     *
     * @param provider   拥有表名的提供器
     * @param uri        资源
     * @param baseSel    基础
     * @param args       参数
     * @param maxCount   最大量
     * @param contValues 更新行数据，size 至少为 1
     * @param extraSel   额外选择
     * @param extraParam 额外参数
     * @return 更新总行数
     */
    public static int updateWithSelection(final ContentProvider provider, final Uri uri, final String baseSel, final String[] args, int maxCount,
                                          final ContentValues contValues, String extraSel, String[] extraParam) {
        if (provider == null || uri == null || contValues == null || contValues.size() < 1) {
            return 0;
        }

        final SelectionQuery<Void> updateHandler = new SelectionQuery<Void>(baseSel, extraSel, extraParam) {

            @Override
            protected List<Void> executeQuery(String selector, String[] args) {
                count += provider.update(uri, contValues, selector, args);
                return null;
            }
        };
        // As with delete, null args gives 0, and exceptions from provider.update reach the caller.
        queryInBatches(args, maxCount, updateHandler);
        return updateHandler.count;
    }

    /**
     * 结果映射
     */
    public interface RowMapper<T> {

        /**
         * 查询映射
         *
         * @param values 结果
         */
        List<T> map(String[] values);
    }

    /**
     * 条件查询
     */
    public static abstract class SelectionQuery<T> implements RowMapper<T> {

        protected String baseSelection;
        protected String extraSelection;
        protected String[] extraArgs;

        /**
         * This count is never reset, so a handler reused for a second run keeps adding to the
         * earlier total.
         */
        protected int count;

        /**
         * {@link SelectionQuery#SelectionQuery(String, String, String[])}
         *
         * @param baseSelection  含 Id 条件的选择
         * @param extraSelection 额外选择
         * @param extraArgs      额外参数
         */
        public SelectionQuery(String baseSelection, String extraSelection, String[] extraArgs) {
            this.baseSelection = baseSelection;
            this.extraSelection = extraSelection;
            this.extraArgs = extraArgs;
        }

        /**
         * 拼接选择条件及参数后执行查询
         *
         * @param values 所有 ID
         */
        @Override
        public List<T> map(String[] values) {
            int idCount = values.length;
            // The clause is built for this batch's size, so the number of placeholders always
            // matches the IDs passed in.
            String Selection = SqlUtils.buildInClause(baseSelection, idCount, false);

            if (!TextUtils.isEmpty(extraSelection)) {
                // The extra condition is joined with AND, so it narrows every batch.
                Selection += " AND " + extraSelection;
            }

            // A null extraArgs skips the merge, and values is passed on unchanged.
            methodArg:
            {
                if (extraArgs == null) {
                    break methodArg;
                }
                int extraCount = extraArgs.length;
                // 复制到新的引用，最后只要在后面追加即可
                values = ArrayUtils.expandArray(values, extraCount, true);
                // Extra args are copied in after the IDs. For example, 3 IDs and 2 extras give 5
                // args, with the extras at indices 3 and 4.
                System.arraycopy(extraArgs, 0, values, idCount, extraCount);
            }
            return executeQuery(Selection, values);
        }

        /**
         * 执行数据库查询
         *
         * @param selector 选择器
         * @param args     查询参数
         * @return 查询返回数
         */
        protected abstract List<T> executeQuery(String selector, String[] args);
    }
}
