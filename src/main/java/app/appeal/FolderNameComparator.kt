/*
 * Orders folders for display. System folders come first, ranked by SystemFolder.order, and a
 * system folder always sorts before a non-system one. All other pairs are compared by name: each
 * name is normalised by upper-casing ASCII letters, turning katakana into hiragana and turning
 * full-width digits into ASCII digits, then compared one character at a time. At each position a
 * symbol sorts before a non-symbol. ImapFolderComparator subclasses this and reuses compareNames,
 * so changes to name ordering affect both sorters.
 */
package app.appeal

/**
 * 一般フォルダのソートに使用するクラスです。
 *
 */
open class FolderNameComparator : Comparator<FolderDataModel> {

    /**
     * 文字の比較中に名前のバリエーションが出てくるのを安定化させる、フォルダ順序用コレーション規則の実装です。（両方の名前を正規化してから文字単位の比較を行う）
     *
     */
    companion object NameCollation {

        // ------------------------------------------------------------
        // private method declaration
        // ------------------------------------------------------------

        /**
         * 指定された2文字の順序を比較します。
         *
         * @param c1 左の文字。
         * @param c2 右の文字。
         *
         * @return
         *  - 0：左の文字と右の文字は等価。
         *  - 0以上：左の文字は右の文字よりも後に来る。
         *  - 0以下：左の文字は右の文字よりも前に来る。
         */
        private fun compareCharWeights(c1: Char, c2: Char): Int {
            // Symbol status outranks code order. For example, '_' (95) sorts before 'A' (65)
            // because only '_' is a symbol.
            val leftIsSymbol = isSymbol(c1)
            val rightIsSymbol = isSymbol(c2)
            if (leftIsSymbol && !rightIsSymbol) {
                return -1
            } else if (!leftIsSymbol && rightIsSymbol) {
                return 1
            }
            // Both characters are symbols, or neither is, so UTF-16 code difference decides. For
            // example, 'A' vs 'C' gives 65 - 67 = -2.
            return c1.code - c2.code
        }

        /**
         * 文字列の比較をできるようにするために、比較に関係ない違いを消した文字列を生成します。
         *
         * @param string 対象文字列。
         *
         * @return  比較に関係ない違いを消した文字列。
         */
        private fun normalizeForCompare(string: String): String {
            // Each step returns "" for null or empty input. For example, "Abc１カ" becomes "ABC1か",
            // so "ｶ"-free variants like "abc1カ" and "ABC１か" compare equal.
            return toAsciiDigits(
                toHiragana(toUpperAscii(string)))
        }

    }

    // ------------------------------------------------------------
    // implements method declaration
    // ------------------------------------------------------------

    /**
     * システムフォルダの場合は固定順（SystemFolder.orderで定義。数字が小さいほど先。）でユーザーフォルダより先に並べ、それ以外はフォルダ名を正規化した上で文字単位に比較します（記号は記号以外の文字よりも先になります）。
     *
     * @param f1 比較対象1。
     * @param f2 比較対象2。
     *
     * @return
     *  - 0：f1とf2は等価。
     *  - 0以上：f1はf2よりも後に来る。
     *  - 0以下：f1はf2よりも前に来る。
     */
    override fun compare(f1: FolderDataModel, f2: FolderDataModel): Int {
        // システムフォルダの比較をします。
        val systemCompare = compareSystemFolders(f1, f2)
        // どちらかがシステムフォルダなら、その結果で決まります。
        if (systemCompare != null) {
            // Non-null whenever at least one side maps to a SystemFolder, so name order never
            // applies across a system/non-system pair.
            return systemCompare
        }

        // システムフォルダ以外はフォルダ名を見て順序を比較します。
        return compareNames(f1, f2)
    }

    /**
     * システムフォルダを比較します。どちらもシステムフォルダでない場合はnullが返ります。
     *
     * @param f1 比較対象1。
     * @param f2 比較対象2。
     *
     * @return
     *  - 0：f1とf2は等価。
     *  - 0以上：f1はf2よりも後に来る。
     *  - 0以下：f1はf2よりも前に来る。
     */
    private fun compareSystemFolders(f1: FolderDataModel, f2: FolderDataModel): Int? {
        // システムフォルダはシステムフォルダルール（SystemFolderクラスによる順序）で先頭になるようにします。
        val target1 = if (f1.isSystem) SystemFolder.findByType(f1.type) else null
        // A folder flagged isSystem whose type matches no SystemFolder entry gets null and is
        // ranked by name like a user folder. A type of UNDEFINED does match SystemFolder.UNDEFINED
        // and ranks last among system folders (order 9).
        val target2 = if (f2.isSystem) SystemFolder.findByType(f2.type) else null

        return compareSystemRanks(target1, target2)
    }

    /**
     * システムフォルダの順序を比較します。どちらもnullの場合はnullが返ります。
     *
     * @param systemFolder1 比較対象1。
     * @param systemFolder2 比較対象2。
     *
     * @return 比較結果。片方だけがシステムフォルダの場合は、システムフォルダの方が前に来る。
     */
    private fun compareSystemRanks(systemFolder1: SystemFolder?, systemFolder2: SystemFolder?): Int? {
        if (systemFolder1 != null) {
            // Example: INBOX (order 1) vs SENT (order 5) gives 1 - 5 = -4. If only the left side
            // is a system folder, the result is -1 so it sorts first.
            return if (systemFolder2 != null) systemFolder1.order - systemFolder2.order else -1
        }
        if (systemFolder2 != null) {
            // Only the right side is a system folder, so the left sorts after it.
            return 1
        }
        return null
    }

    /**
     * 指定されたフォルダをフォルダ名で比較します。
     *
     * @param f1 比較対象1。
     * @param f2 比較対象2。
     *
     * @return
     *  - 0：f1とf2は等価。
     *  - 0以上：f1はf2よりも後に来る。
     *  - 0以下：f1はf2よりも前に来る。
     */
    protected fun compareNames(f1: FolderDataModel, f2: FolderDataModel): Int {
        // フォルダ名の比較可能文字列を取得します。
        val name1 = normalizeForCompare(f1.name)
        // Normalising both sides first makes case, katakana/hiragana and digit width invisible to
        // the loop below.
        val name2 = normalizeForCompare(f2.name)

        // 各文字列の文字数を取得しておきます。
        val count1 = name1.length
        // Walks the left name. The three exits inside the loop cover a shorter right name, a
        // differing character, and reaching the left name's end.
        val count2 = name2.length
        // 比較結果
        val result = 0

        // フォルダ名の文字数分ループします。
        for (i in 0 until count1) {
            // 右の文字列が先に尽きた場合、それまでに不一致が出ていないので、
            if (count2 - 1 < i) {
                // 必ず左の文字列の方が後
                return 1
            }

            // 指定された位置の文字を取得します。
            val c1 = name1[i]
            val c2 = name2[i]

            // 両者の文字の順序を比較します。
            val compare = compareCharWeights(c1, c2)
            // The first differing position decides. For example, "A1" vs "A_" differs at index 1,
            // where '_' is a symbol, so the result is 1.
            if (compare != 0) {
                // 不一致となる文字を見つけたら比較結果を返します。
                return compare
            }

            // 最後の1文字まで完了した場合
            if (i == count1 - 1) {

                // 左右の文字数が同じなら完全一致であり、文字数が違う場合は「短い」方が手前なので…
                if (count1 == count2) {
                    // Result is always 0 here: equal length with no mismatch means the normalised
                    // names are identical.
                    return result
                }

                // ここに来るときはcount1 < count2ということ
                return -1
            }
        }

        // ここに来るのはcount1が0の場合なので、count2が0でなければ左の文字列の方が手前
        return (if (count2 != 0) -1 else result)
    }

}
