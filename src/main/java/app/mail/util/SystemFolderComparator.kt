/*
 * Compares folders first through compareFolders and, when that gives null, falls back to the
 * folder-type and name order of FolderTypeComparator. compareFolderTypes ranks two SystemFolder
 * values by their order. When only one side is a system folder, orderForSpecialFolder decides.
 * When neither side is one, it returns null.
 */
package app.mail.util

import app.account6.FolderModel
import app.appeal.SystemFolder

class SystemFolderComparator : FolderTypeComparator() {

    // システムフォルダの場合は固有の順序にする
    override fun compare(f1: FolderModel, f2: FolderModel): Int {
        return compareFolders(f1, f2) ?: super.compare(f1, f2)
    }

    override fun compareFolderTypes(folderType1: SystemFolder?, folderType2: SystemFolder?): Int? {
        return when {
            folderType1 != null -> if (folderType2 != null) {
                // For example, orders 1 and 4 give -3, so the first folder sorts earlier.
                folderType1.order - folderType2.order
            } else {
                orderForSpecialFolder(folderType1, 1)
            }
            else -> orderForSpecialFolder(folderType2, -1)
        }
    }

    // システムフォルダとシステムフォルダ以外の順位を返す (SPAM, TRASH はシステムフォルダ以外の後)
    private fun orderForSpecialFolder(folderType: SystemFolder?, systemFolderExists: Int): Int? {
        if (folderType == null) return null
        return when (folderType) {
            SystemFolder.SPAM, SystemFolder.TRASH -> 1
            else -> -1
        } * systemFolderExists
    }

}
