/*
 * Hashes the input with the salt appended, using SHA-256 over the UTF-8 bytes, and returns 64
 * lowercase hex characters, two per byte.
 */
package app.digest

import java.security.MessageDigest

object SaltedHash {
@JvmStatic
fun hashWithSalt(
    input: String,
    salt: String
): String {
    val digest: MessageDigest = MessageDigest.getInstance(
        "SHA-256"
    )
    val data: ByteArray = (input + salt).toByteArray(Charsets.UTF_8)
    val bytes: ByteArray = digest.digest(
        data
    )
    return bytes.joinToString("") {
        "%02x".format(
            it
        )
    }
}
}
