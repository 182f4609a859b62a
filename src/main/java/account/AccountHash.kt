package account

/**
 * The salted hash of an account's id and LUID, used as the key of per-account data.
 */
data class AccountHash(val value: String)
