/*
 * Returns a sorted copy, leaving the receiver untouched. Collections.sort is stable, so folders
 * the comparator rates equal keep their input order.
 */
package app.appeal

import java.util.Collections

/**
 * フォルダのリストをソートします。IMAPの場合はフォルダ種別順、それ以外はシステムフォルダを先にしてフォルダ名順に並べます。
 *
 * @param isImap IMAPのフォルダかどうか
 *
 * @return ソートされたフォルダのリスト。
 */
fun List<FolderDataModel>.sortFolders(isImap: Boolean): List<FolderDataModel> {
    val folderList: MutableList<FolderDataModel>
    if (isImap) {
        folderList = toMutableList()
        // Requires a non-null type on every folder, or ImapFolderComparator throws.
        Collections.sort(folderList, ImapFolderComparator())
    } else {
        folderList = toMutableList()
        Collections.sort(folderList, FolderNameComparator())
    }
    return folderList
}
