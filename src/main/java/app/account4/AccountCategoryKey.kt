package app.account4

/**
 * アカウントID、UID、分類の組み合わせ
 */
class AccountCategoryKey(
    val accountId: Long,
    val uid: String,
    val category: String,
)
