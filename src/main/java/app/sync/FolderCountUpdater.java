/*
 * Reconciles the stored folder list of one account with a folder list fetched from the server, and
 * reports which folder ids changed. fetchFolderIds reads the stored folders and turns queued
 * message actions into per-folder unread and total deltas through buildCounts and applyReadCounts.
 * It then runs applyFolderUpdates inside one content provider transaction. That step adds each
 * delta to the server counts before writing, and updates or inserts each visible server folder.
 * The map of stored folders is consumed on the way: matched entries are removed, and the stored
 * folders left over are deleted.
 */
package app.sync;

import android.content.ContentProvider;
import android.content.Context;

import app.account6.AccountFull;
import app.account6.FolderModel;
import app.account6.MailAccount;
import app.database.FolderDao;
import app.database.MessageInfoDao;
import app.mail.MessageActionBatcher;
import app.mail.apix.JwsModelConverter;
import app.mail.settings.ActionType;
import app.mail.util.DatabaseManager;
import telrebex.TelreBexUtils;
import app.util.ArrayUtils;
import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFidModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

/**
 * フォルダの更新処理を行うクラス
 */
@Deprecated
public final class FolderCountUpdater {

    /**
     * Untyped entry point used by the transaction body; it forwards every argument unchanged, with
     * parseFolderPath arriving as isYijam.
     */
    static void applyFolderChanges(ContentProvider provider, Long accountRowId, String accountName, List folders, List fids, Map currentFolders, Map folderCounts, boolean parseFolderPath) {
        applyFolderUpdates(provider, accountRowId, accountName, folders, fids, currentFolders, folderCounts, parseFolderPath);
    }

    /**
     * Changes the server folder model in place by adding the pending deltas for fid to its total
     * and unread, clamped at zero. For example, total 10 with delta -3 gives 7, and delta -12
     * gives 0. Nothing changes when there is no map or no entry for fid.
     */
    private static <T extends IApiFolderModel> void applyCountDelta(Map<String, FolderCounts> folderCounts, T folder, String fid) {
        if (folderCounts == null) {
            // セットなし
            return;
        }

        FolderCounts folderCount = folderCounts.get(fid);
        if (folderCount == null) {
            // セットなし
            return;
        }

        folder.setTotal(Math.max(0, folder.getTotal() + FolderCounts.getTotalDelta(folderCount)));
        folder.setUnread(Math.max(0, folder.getUnread() + FolderCounts.getUnreadDelta(folderCount)));
    }

    /**
     * Creates the FolderCounts entry for fid on first use, then moves either the unread or the
     * total delta by one. For example, two UNREAD actions and one READ action on the same fid
     * leave unreadDelta at +1.
     */
    private static void adjustCounts(Map<String, FolderCounts> folderCounts, String fid, boolean isUnread, boolean isAdd) {
        FolderCounts folders = folderCounts.get(fid);
        if (folders == null) {
            // 新規登録
            folders = new FolderCounts();
            folderCounts.put(fid, folders);
        }
        final int count = isAdd ? 1 : -1;
        if (isUnread) {
            // 未読
            FolderCounts.setUnreadDelta(folders, FolderCounts.getUnreadDelta(folders) + count);
        } else {
            // トータル
            FolderCounts.setTotalDelta(folders, FolderCounts.getTotalDelta(folders) + count);
        }
    }

    /**
     * Refines the deltas for moved and truncated messages, so that unread counts change only for
     * messages that are still unread in the local DB.
     */
    private static void applyReadCounts(Context context, Map<String, FolderCounts> folderCounts, Map<String, String[]> idsByYmumid) {
        if (idsByYmumid.isEmpty()) {
            return;
        }
        // 対象YMUMIDのうち未読のものを取得
        List<AccountFull> messages = MessageInfoDao.getInstance().queryMessages(context, new String[]{"YMUMID"}, "IS_READ=?", new String[]{String.valueOf(0)}, ArrayUtils.toStringArray(idsByYmumid.keySet()));
        if (messages == null) {
            // セットなし
            return;
        }
        // フォルダ毎のカウント数差分を設定
        for (AccountFull message : messages) {
            String[] ids = idsByYmumid.get(message.getYmumid());
            // ids[0] is the source folder. ids[1] exists only for MOVE and TRASH and is the
            // destination label, so a TRUNCATE entry only loses unread in its source folder.
            if (ids != null && ids.length >= 1) {
                // 未読カウント減算
                adjustCounts(folderCounts, ids[0], true, false);
                if (ids.length >= 2) {
                    // 未読カウント加算
                    adjustCounts(folderCounts, ids[1], true, true);
                }
            }
        }
    }

    /**
     * フォルダ毎のカウント差分を作成
     */
    private static Map<String, FolderCounts> buildCounts(Context context, Map<String, List<MailAccount>> groupedForFids) {
        // Returns null when no actions are queued; every reader of the result treats null as no
        // adjustment.
        if (groupedForFids == null || groupedForFids.isEmpty()) {
            return null;
        }

        Map<String, FolderCounts> folderCounts = new HashMap<>();
        Map<String, String[]> idsByYmumid = new HashMap<>();

        // Each action counts on its own, and the keys of the outer map are not used.
        for (List<MailAccount> actions : groupedForFids.values()) {
            for (MailAccount action : actions) {
                String fid = action.getFid();
                ActionType actionType = ActionType.fromValue(action.getCount());
                switch (actionType) {
                case READ:
                    // 既読
                    adjustCounts(folderCounts, fid, true, false);
                    break;

                case UNREAD:
                    // 未読
                    adjustCounts(folderCounts, fid, true, true);
                    break;

                // Example: moving an unread message from folder A to label B gives A total -1 and
                // B total +1 here, and applyReadCounts later adds A unread -1 and B unread +1.
                case MOVE:
                case TRASH:
                    // 移動・ゴミ箱
                    String label = action.getLabel();
                    // トータル減らす
                    adjustCounts(folderCounts, fid, false, false);
                    // トータル加算
                    adjustCounts(folderCounts, label, false, true);
                    String ymumid = action.getYmumid();
                    // 既読状態処理の前段として残しておく
                    idsByYmumid.put(ymumid, new String[]{ fid, label });
                    break;

                case TRUNCATE:
                    // 消す
                    // トータル減らす
                    adjustCounts(folderCounts, fid, false, false);
                    // 既読状態処理の前段として残しておく
                    idsByYmumid.put(action.getYmumid(), new String[]{ fid });
                    break;
                }
            }
        }

        // これまでのアクションからフォルダ毎のカウント数対象と対象に含まれている既読件数を調べる
        applyReadCounts(context, folderCounts, idsByYmumid);

        return folderCounts;
    }

    /**
     * Gives the key used to match a server folder against stored folders and deltas: the
     * normalized folder path of getFolderId when isYijam is set, otherwise getFid.
     */
    private static <T extends IApiFidModel> String resolveFid(T folder, boolean isYijam) {
        if (isYijam) {
            return JwsModelConverter.normalizeFolderPath(folder.getFolderId());
        }
        return folder.getFid();
    }

    /**
     * サーバから取得したフォルダ一覧をDBに反映し、変化のあったフォルダIDを返す
     */
    public static <T extends IApiFolderModel> List<String> fetchFolderIds(Context context, Long accountRowId, String accountName, IYMailGetFolderResult<T> result, boolean isYijam) {
        // Returns null both here and when no provider is available; otherwise it returns the list
        // that the transaction fills.
        if (result == null) {
            // サーバからフォルダが取得できなかった場合は何もせず終了
            return null;
        }
        // 既存のフォルダを一旦取得する
        List<FolderModel> queriedFolders = FolderDao.getInstance().queryFolders(context, new String[]{"FID", "TOTAL"}, accountRowId, accountName);
        // Keyed by FID. A null query result gives a null map, which applyFolderUpdates treats as
        // no stored folders, so every visible server folder is then inserted.
        final Map<String, FolderModel> folders = MailUtil.indexByFidEntity(queriedFolders);

        final YMailContentProvider provider = ContentProviderHelper.getYMailProvider(context);
        if (provider == null) {
            return null;
        }

        final List<? extends IApiFolderModel> folderModels = result.getFolders();
        final List<String> folderIds = new ArrayList<>();

        // 実行中のアクションを再実行対象に戻す
        MessageActionBatcher.retryRunningActions(context, CollectionUtils.singletonList(accountName));

        // Loaded only after the retry, so that actions reset from running are counted in the
        // deltas.
        Map<String, List<MailAccount>> groupedActions = MessageActionBatcher.loadActionsGrouped(context, null, accountName, null, false);
        final Map<String, FolderCounts> folderCounts = buildCounts(context, groupedActions);

        // トランザクション
        ContentProviderHelper.runInTransaction(DatabaseManager.createDataSource(context, provider), new ContentProviderHelper.TransactionBody() {

            // Every insert, update and delete of the folder list happens inside this one
            // transaction; folderIds is filled here and returned after the transaction ends.
            @Override
            public void execute() {
                // 差分を反映する
                applyFolderChanges(provider, accountRowId, accountName, folderModels, folderIds, folders, folderCounts, isYijam);
            }
        });

        return folderIds;
    }

    /**
     * @param provider     コンテントプロバイダ
     * @param folders      登録するフォルダ
     * @param folderCounts フォルダ毎のカウント数
     */
    private static <T extends IApiFolderModel> void applyFolderUpdates(ContentProvider provider, Long accountRowId, String accountName, List<T> folders, List<String> fids, Map<String, FolderModel> currentFolders, Map<String, FolderCounts> folderCounts, boolean isYijam) {
        // 既存フォルダ
        FolderDao dao = FolderDao.getInstance();
        final List<FolderModel> modelFolders = new ArrayList<>();

        // Folders that are not visible are neither written nor removed from currentFolders, so a
        // stored copy of such a folder is deleted at the end.
        for (T folder : folders) {
            if (!folder.isVisible()) {
                // DB登録しない
                continue;
            }
            final String fid = folder.getFid();
            // folderId is the key into currentFolders and folderCounts, while fid is the value
            // added to fids; with isYijam the two can differ.
            final String folderId = resolveFid(folder, isYijam);
            if (currentFolders != null && currentFolders.containsKey(folderId)) {
                // 既にDBに存在している。カウント数を更新
                FolderModel localFolder = currentFolders.get(folderId);
                // アクションをもとにカウントの変化
                applyCountDelta(folderCounts, folder, folderId);
                // The count delta must be applied first. This comparison uses the server total
                // after the delta, and toFolderRecordBase also reads the adjusted counts.
                if (localFolder.getSortOrder() != folder.getTotal()) {
                    // 位置変化を反映させておく
                    fids.add(fid);
                }
                dao.updateFolder(provider, SyncModelMapper.toFolderRecordBase(folder), accountName, folderId);
                // 処理したものはそのまま削除する
                currentFolders.remove(folderId);
            } else {
                // 新規登録。ベースのみ登録
                dao.insertFolder(provider, SyncModelMapper.toFolderRecordWithAccount(folder, accountName));
                // Every newly inserted folder is reported as changed.
                fids.add(fid);
            }

            if (provider.getContext() != null) {
                TelreBexUtils.isOrganizationAllowed(accountName);
            }
        }

        // オーガナイズ分を反映
        if (TelreBexUtils.isOrganizationAllowed(accountName)) {
            for (FolderModel folder : modelFolders) {
                final String folderId = folder.getFid();
                if (currentFolders != null && currentFolders.containsKey(folderId)) {
                    FolderModel curFolder = currentFolders.get(folderId);
                    if (folderCounts != null) {
                        FolderCounts counts = folderCounts.get(folderId);
                        if (counts != null) {
                            folder.setSortOrder(Math.max(0, folder.getSortOrder() + FolderCounts.getTotalDelta(counts)));
                            folder.setUnreadCount(Math.max(0, folder.getUnreadCount() + FolderCounts.getUnreadDelta(counts)));
                        }
                    }
                    if (curFolder.getSortOrder() != folder.getSortOrder()) {
                        // 位置変化を反映させておく
                        fids.add(folderId);
                    }
                    dao.updateFolder(provider, folder, accountName, folderId);
                    // 処理したものはそのまま削除する
                    currentFolders.remove(folderId);
                } else {
                    // 新規登録。ベースのみ登録
                    dao.insertFolder(provider, folder);
                    fids.add(folderId);
                }
            }
        }

        // Whatever remains in currentFolders matched no visible server folder and is deleted by
        // FID.
        if (currentFolders != null && !currentFolders.isEmpty()) {
            dao.delete(provider, accountName, ArrayUtils.toStringArray(currentFolders.keySet()));
        }
    }

    /**
     * Holds the pending change in unread and total counts for one folder, both starting at zero.
     * The static accessors take the instance as their first argument.
     */
    private static class FolderCounts {

        private int unreadDelta;

        private int totalDelta;

        static int getTotalDelta(FolderCounts counts) {
            return counts.totalDelta;
        }

        static int getUnreadDelta(FolderCounts counts) {
            return counts.unreadDelta;
        }

        static void setTotalDelta(FolderCounts counts, int totalDelta) {
            counts.totalDelta = totalDelta;
        }

        static void setUnreadDelta(FolderCounts counts, int unreadDelta) {
            counts.unreadDelta = unreadDelta;
        }
    }
}
