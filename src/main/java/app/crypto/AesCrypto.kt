/*
 * Encrypts and decrypts strings, files and streams with AES in CBC mode and PKCS7 padding. Every
 * operation goes through createCipher, which builds a fresh Cipher from key and IV bytes that
 * loadKeyMaterial takes from the id cached by DatabaseManager. Strings travel as UTF-8 bytes and
 * come back as Base64 text. Files are written through a CipherOutputStream, and streams are
 * wrapped in a CipherInputStream that decrypts while it is read.
 */
package app.crypto

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.mail.util.DatabaseManager
import app.mail.util.InlineImageCache
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCrypto {

    private const val KEY_LENGTH = 32 // bytes
    private const val IV_LENGTH = 16 // bytes

    /**
     * Reads the same stored value as loadKey, cut to 16 bytes instead of 32.
     */
    private fun loadIv(context: Context): ByteArray? =
            loadKeyMaterial(context, IV_LENGTH)

    private fun loadKey(context: Context): ByteArray? =
            loadKeyMaterial(context, KEY_LENGTH)

    // Base64-decodes the stored value and cuts or zero-pads it to len bytes
    private fun loadKeyMaterial(context: Context?, len: Int): ByteArray? {
        // A null context, a non-positive len or an empty cached id all give null. Example: a value
        // that decodes to 20 bytes gives the first 16 bytes for the IV, and 32 bytes for the key,
        // the last 12 of them zeros.
        val k = context?.let {
            if (len > 0) {
                val id = DatabaseManager.getCachedId(it)
                if (TextUtils.isEmpty(id)) return null
                Base64.decode(id, Base64.DEFAULT).copyOf(len)
            } else null
        }
        return k
    }


    @JvmStatic
    @Throws(Exception::class)
    fun encrypt(
        context: Context,
        sourceString: String
    ): String {
        // Throws instead of returning null, so callers must catch. The DEFAULT Base64 flag inserts
        // line breaks into long output.
        val cipher = createCipher(
            context,
            Cipher.ENCRYPT_MODE
        ) ?: throw Exception("cipher is null")
        val bytes = sourceString.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(
            cipher.doFinal(bytes),
            Base64.DEFAULT
        )
    }

    @JvmStatic
    @Throws(Exception::class)
    fun decrypt(
        context: Context,
        securedString: String?
    ): String {
        // A wrong key or corrupted input makes doFinal throw when it checks the padding.
        val bytes = Base64.decode(securedString, Base64.DEFAULT)
        val cipher = createCipher(
            context,
            Cipher.DECRYPT_MODE
        ) ?: throw Exception("cipher is null")
        return String(
            cipher.doFinal(bytes),
            Charsets.UTF_8
        )
    }

    @JvmStatic
    fun createCipher(context: Context, mode: Int): Cipher? =
        try {
            // A new Cipher is built on each call. A null key makes the SecretKeySpec constructor
            // throw, and the catch logs that and returns null.
            Cipher.getInstance("AES/CBC/PKCS7Padding").apply {
                init(
                    mode,
                    SecretKeySpec(loadKey(context), "AES"),
                    IvParameterSpec(loadIv(context))
                )
            }
        } catch (e: Exception) {
            InlineImageCache.logError(e)
            null
        }

    @JvmStatic
    fun encryptFile(context: Context?, inputStream: InputStream?, outputFile: File?): Boolean {
        // Missing arguments give false before any file is opened.
        if(context == null || inputStream == null || outputFile == null) return false
        val path = outputFile.absolutePath
        val encryptingCipher: Cipher? = createCipher(context, Cipher.ENCRYPT_MODE)
        var encryptingStream: OutputStream? = null
        return try {
            // Returned inside try, so finally still closes the input stream.
            if (encryptingCipher == null) return false
            // Opening the FileOutputStream creates or truncates the file at path.
            encryptingStream = CipherOutputStream(FileOutputStream(path), encryptingCipher)
            val buf = ByteArray(8 * 1024)
            var len = inputStream.read(buf)

            // Nobody may read the file while it is being written
            outputFile.setReadable(false, false)
            // Copies 8 KiB chunks until read returns -1. Empty input still produces one padded
            // block when the stream is closed.
            while (len != -1) {
                encryptingStream.write(buf, 0, len)
                len = inputStream.read(buf)
            }
            // CipherOutputStream writes its final padded block only on close. That close runs in
            // finally, before the result reaches the caller.
            encryptingStream.flush()

            // Readable by the owner only
            outputFile.setReadable(true, true)
            // If the owner cannot read the output, the file is deleted and false is returned.
            if (outputFile.canRead()) {
                return true
            } else {
                outputFile.delete()
                InlineImageCache.logError(java.lang.Exception("Failed to encrypt file"))
            }
            false
        } catch (e: IOException) {
            InlineImageCache.logError(
                e
            )
            false
        } finally {
            if (encryptingStream != null) {
                try {
                    encryptingStream.close()
                } catch (ignored: IOException) {
                }
            }
            try {
                inputStream.close()
            } catch (ignored: IOException) {
            }
        }
    }

    @JvmStatic
    fun decryptStream(inputStream: InputStream, context: Context): InputStream {
        // The returned stream decrypts as it is read. The caller must close it, which also closes
        // the source stream.
        val cipher = createCipher(context,
            Cipher.DECRYPT_MODE
        ) ?: throw Exception("cipher is null")
        return createDecryptingStream(inputStream, cipher)
    }

    private fun createDecryptingStream(`is`: InputStream, cipher: Cipher): InputStream =
        CipherInputStream(`is`, cipher)

}
