/*
 * Orders IMAP folders by FolderType declaration order, then by normalised name via the inherited
 * compareNames; system-folder ranking is not used.
 */
package app.appeal

/**
 * IMAP フォルダのソートに使用するクラスです。
 *
 */
class ImapFolderComparator : FolderNameComparator() {

    // ------------------------------------------------------------
    // implements method declaration
    // ------------------------------------------------------------

    override fun compare(f1: FolderDataModel, f2: FolderDataModel): Int {

        // フォルダ種別の宣言順で比較します。
        val order1 = f1.type!!.ordinal
        val order2 = f2.type!!.ordinal
        // Example: INBOX (ordinal 2) vs SENT (ordinal 4) gives -2. A null type on either side
        // throws through the !! above.
        val sort = order1 - order2
        if (sort != 0) {
            return sort
        }

        // 種別が同じ場合はフォルダ名で比較します。
        return compareNames(f1, f2)
    }

}
