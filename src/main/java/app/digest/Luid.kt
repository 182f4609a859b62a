package app.digest

/**
 * A locally generated unique id (a random UUID string) that stands for one account. Its value is
 * the salt of the account's stored hash.
 */
data class Luid(val value: String)
