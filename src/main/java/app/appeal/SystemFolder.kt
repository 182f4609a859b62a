/*
 * Fixed table of system folders, each with an ID, an encoded ID, a display name and a FolderType.
 * The order property is ordinal + 1, which FolderNameComparator uses to rank system folders. At
 * class initialisation the companion builds two reserved-name lists from systemFolders (the seven
 * entries other than SEARCH and UNDEFINED) plus fixed extras. isAllowedName checks a name against
 * one of these lists, chosen by ProtocolType. The find functions scan values() in declaration
 * order and return the first match.
 */
package app.appeal

import protocol.ProtocolType

/**
 * システムフォルダの定義です。宣言順がフォルダの並び順（[order]）になります。
 *
 */
enum class SystemFolder(
    val folderId: String,
    val encodedFid: String,
    val folderName: String,
    val folderType: FolderType
) {
    /**
     * INBOX, MAIN and PROMOTION share the encoded ID "Inbox", so findByFolderId("Inbox") always
     * returns INBOX, the first declared entry.
     */
    INBOX("1", "Inbox", "受信箱", FolderType.INBOX),
    MAIN("1@main@dummy_ao", "Inbox", "メイン", FolderType.MAIN),
    PROMOTION("1@promo@dummy_ao", "Inbox", "プロモーション", FolderType.PROMOTION),
    DRAFT("3", "Draft", "下書き", FolderType.DRAFT),
    SENT("2", "Sent", "送信済み", FolderType.SENT),
    SPAM("6", "%40B%40Bulk", "迷惑メール", FolderType.BULK),
    TRASH("4", "Trash", "ゴミ箱", FolderType.TRASH),
    SEARCH("5", "%40S%40Search", "検索", FolderType.SEARCH),
    /**
     * Its empty IDs never match in findByFolderId, which rejects empty input, but
     * findByType(UNDEFINED) still returns it with order 9.
     */
    UNDEFINED("", "", "", FolderType.UNDEFINED);

    // ------------------------------------------------------------
    // instance method declaration
    // ------------------------------------------------------------
    val order: Int
        get() = ordinal + 1

    companion object {
        // 受信箱（Inbox）を共有するフォルダ
        private val sharedInboxFolders = arrayOf(MAIN, PROMOTION)
        private val reservedNames = ArrayList<String>()
        private val reservedNamesJwsV3 = ArrayList<String>()

        init {
            // システムフォルダ予約名のリストを作成します。
            val count = count()
            // Capacity 7 * 2 + 4 = 18 covers two names per folder plus four extras. The list grows
            // past this when the two later names are added.
            reservedNames.ensureCapacity(count * 2 + 4)
            // 既定常数のシステムフォルダ名をセットします。
            for (systemFolder in systemFolders) {
                // The shared "Inbox" encoded ID is added three times. Duplicates do not change the
                // results of isAllowedName.
                reservedNames.add(systemFolder.folderName)
                reservedNames.add(systemFolder.encodedFid)
            }
            reservedNames.add("Altoids")
            reservedNames.add("Bulk")
            reservedNames.add("Lost+Found")
            reservedNames.add("送信済みメール")

            // 共通の予約名をJWS_V3用のリストにもセットします。
            reservedNamesJwsV3.addAll(reservedNames)

            // Added after the copy, so only the default list holds these two names.
            reservedNames.add("Bulk Mail")
            reservedNames.add("Read Receipts")

            // Appended only to the JWS_V3 list. For example, "Green" is rejected under JWS_V3 but
            // allowed under every other protocol.
            reservedNamesJwsV3.add("Green")
            reservedNamesJwsV3.add("Chats")
            reservedNamesJwsV3.add("メッセージ履歴")
        }

        /**
         * システムフォルダ予約名を取得します。
         *
         * @return システムフォルダ予約名リスト。
         */
        @JvmStatic
        fun getDefaultReservedNames(): List<String> {
            // Returns the same shared list on each call, not a copy.
            return reservedNames
        }

        /**
         * JWS_V3用のシステムフォルダ予約名を取得します。
         *
         * @return システムフォルダ予約名リスト。
         */
        @JvmStatic
        fun getJwsV3ReservedNames(): List<String> {
            return reservedNamesJwsV3
        }

        /**
         * フォルダIDまたはエンコード済みフォルダIDからシステムフォルダを取得します。
         *
         * @param fid フォルダID。
         *
         * @return 該当するシステムフォルダ。該当しない場合はnull。
         */
        @JvmStatic
        fun findByFolderId(fid: String?): SystemFolder? {
            // Checked first, so UNDEFINED's empty IDs can never match.
            if (fid.isNullOrEmpty()) {
                return null
            }

            for (systemFolder in values()) {
                // Either form matches. For example, "1@main@dummy_ao" returns MAIN and "2" returns
                // SENT.
                if (fid == systemFolder.encodedFid || fid == systemFolder.folderId) {
                    return systemFolder
                }
            }

            return null
        }

        /**
         * フォルダ種別からシステムフォルダを取得します。
         *
         * @param folderType フォルダ分類。
         *
         * @return 該当するシステムフォルダ。該当しない場合はnull。
         */
        @JvmStatic
        fun findByType(folderType: FolderType?): SystemFolder? {
            if (folderType == null) {
                return null
            }

            for (systemFolder in values()) {
                // Each FolderType appears in at most one entry, so there is at most one match.
                // Types such as USER, STAR or ALL_MAIL return null.
                if (folderType == systemFolder.folderType) {
                    return systemFolder
                }
            }

            return null
        }

        /**
         * システムフォルダ一覧に含まれるフォルダの数を返します。
         *
         * @return システムフォルダの数。
         */
        @JvmStatic
        fun count(): Int {
            // The systemFolders getter builds a new seven-element array on each access, so this
            // returns 7.
            return systemFolders.size
        }

        /**
         * 指定された名前がフォルダ名として使えるか調べます。予約名とは大文字小文字を区別せずに比較します。
         *
         * @param apiVersion 予約名リストの選択に使う種別。
         * @param folderName 判定したいフォルダ名。
         *
         * @return [true/false].true: nameは予約名ではない。false: nameは予約名。
         */
        @JvmStatic
        fun isAllowedName(apiVersion: ProtocolType, folderName: String?): Boolean {
            // JWS_V3 selects its own list; every other protocol uses the default list.
            val buffer =
                if (apiVersion == ProtocolType.JWS_V3) getJwsV3ReservedNames() else getDefaultReservedNames()

            // 取得したシステムフォルダ名予約語のリストを回して
            for (reservedName in buffer) {
                // 同じフォルダ名が存在したら利用不可フォルダ「false」を返します。
                if (reservedName.equals(folderName, ignoreCase = true)) {
                    return false
                }
            }

            // 最後まで被らなかったので利用可フォルダとして「true」を返します。
            return true
        }

        /**
         * 指定された名前がシステムフォルダ名か調べます。
         *
         * @param folderName 判定したいフォルダ名。
         *
         * @return [true/false].true: nameはシステムフォルダ名。 false: nameはシステムフォルダ名じゃない。
         */
        @JvmStatic
        fun isSystemName(folderName: String?): Boolean {
            for (systemFolder in systemFolders) {
                // Exact, case-sensitive match against the seven display names only, so SEARCH's
                // name returns false.
                if (systemFolder.folderName == folderName) {
                    return true
                }
            }

            return false
        }
    }
}
