package mail.detail

/**
 * 検索履歴データモデル.
 * @param _id 行ID
 * @param accountName アカウント名
 * @param accountId アカウントID
 * @param searchQuery 検索キーワード
 * @param updateDate 更新日時
 */
data class SearchHistoryDataModel(val _id: Long,
                                  val accountName: String,
                                  val accountId: Long,
                                  val searchQuery: String,
                                  val updateDate: Long)
