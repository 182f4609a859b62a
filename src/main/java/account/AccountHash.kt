package account

/**
 * @param [value] アカウントを識別するソルト付きハッシュ（UidHashResolver が作る）
 */
data class AccountHash(val value: String)
