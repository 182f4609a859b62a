package app.digest

/**
 * A local user id: a random UUID string kept on the device, used as the salt of an account's hash.
 */
data class Luid(val value: String)
