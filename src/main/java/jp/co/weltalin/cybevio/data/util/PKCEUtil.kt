/*
 * Creates PKCE values: generateCodeVerifier returns a random URL-safe string, and
 * createCodeChallenge hashes a given verifier with SHA-256 and Base64-encodes the digest as its
 * challenge.
 */
package jp.co.weltalin.cybevio.data.util

import android.util.Base64
import logging.Logger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

class PKCEUtil {
    companion object {
        private val tag: Lazy<String> = lazy { PKCEUtil::class.java.simpleName }
        private fun getTag() = tag.value

        fun createCodeChallenge(codeVerifier: String): String {
            // Stays empty when SHA-256 or the charset is unavailable, so callers get "" after the
            // error is logged.
            var codeChallenge = ""
            try {
                val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
                // The verifier is URL-safe Base64 text, whose ASCII characters map one byte each
                // in ISO-8859-1.
                val bytes: ByteArray = codeVerifier.toByteArray(charset("ISO_8859_1"))
                digest.update(bytes)
                val digestBytes: ByteArray = digest.digest()
                // The 32-byte digest becomes 43 characters, because padding is dropped, there is
                // no line wrap, and - and _ replace + and /.
                codeChallenge = Base64.encodeToString(
                    digestBytes,
                    Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
                )
            } catch (e: NoSuchAlgorithmException) {
                Logger.error(getTag(), "SHA-256 is not supported on this device!")
            } catch (e: UnsupportedEncodingException) {
                Logger.error(getTag(),"ISO-8859-1 encoding not supported on this device!")
            }
            return codeChallenge
        }

        fun generateCodeVerifier(): String {
            // 32 random bytes also encode to a 43-character verifier.
            val bytes = ByteArray(32)
            SecureRandom().nextBytes(bytes)
            return Base64.encodeToString(
                bytes,
                Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE
            )
        }
    }
}
