package app.digest

/**
 * A locally made unique id (a random UUID string), used as the salt of an account's hash.
 */
data class Luid(val value: String)
