package app.digest

/**
<<<<<<< HEAD
 * A local user id: a random UUID string kept on the device, used as the salt of an account's hash.
=======
 * A locally generated unique id (a random UUID string) that stands for one account. Its value is
 * the salt of the account's stored hash.
>>>>>>> part14
 */
data class Luid(val value: String)
