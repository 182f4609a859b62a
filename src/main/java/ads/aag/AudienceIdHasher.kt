/*
 * Produces a salted SHA-1 fingerprint of an ID as a 40-digit lowercase hex string. hashId
 * delegates to hashWithSalt, which appends the salt and passes the result to hash.
 */
package ads.aag

import yjad.util.Logger
import java.math.BigInteger
import java.security.MessageDigest

public class AudienceIdHasher {

    companion object {
        // DO NOT alter salt or hashing algorithm
        private val SALT: String = "ysmaudid"
    }

    public fun hashId(id : String): String? {
        return hashWithSalt(id)
    }

    fun hash(value: String, digest: String, format: String): String? {
        var result: String? = null

        if (value.isEmpty()) {
            return result
        }

        try {
            val messageDigest: MessageDigest = MessageDigest.getInstance(digest)
            messageDigest.update(value.toByteArray())

            // BigInteger(1, …) treats the digest as positive, and %040x left-pads with zeros. As a
            // result, a 20-byte digest that starts with 0x00 still gives 40 hex digits rather than
            // 38.
            result = String.format(format, BigInteger(1, messageDigest.digest()))
        } catch (e: Exception) {
            Logger.info("Failed to hash \"$value\" : $e")
        }

        return result

    }


    fun hashWithSalt(id: String) : String? {
        return hash("$id$SALT", "SHA-1", "%040x")
    }

}
