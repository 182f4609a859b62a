/*
 * Reads and rewrites encrypted account data kept in shared preferences through CryptUtil. The
 * common preferences hold the yid list as one encrypted comma-joined string with its IV, and may
 * hold a credential pair too. Values for a single account live in their own preference file, named
 * after the lowercased account name. removeYids is the only method that writes: it filters the
 * decrypted list, re-encrypts the rest and may clear the credential in the same edit.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.content.Context
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.cybevio.data.util.CryptUtil
import java.util.Locale

/**
 * Keeps encrypted account data in the "CybeVioSecretCommon" preferences. Every value is decrypted
 * with the key from getSecretKey.
 */
object AccountSecretStore {
    /**
     * The preferences are opened lazily, so the application instance must exist before first
     * access.
     */
    private val commonPrefs =
        lazy { YMailApplication.getInstance().applicationContext.getSharedPreferences("CybeVioSecretCommon", Context.MODE_PRIVATE) }

    private fun getCommonSharedPref() = commonPrefs.value

    /**
     * Returns null when either stored part is empty, which also covers an entry never written,
     * since the read defaults to empty.
     */
    private fun loadDecryptedCredential(): String? {
        val symKey = getSecretKey()
        val cipherText = getCommonSharedPref().getString(KEY_CREDENTIAL_CIPHER, "")!!
        val ivStr = getCommonSharedPref().getString(KEY_CREDENTIAL_IV, "")!!
        if (cipherText.isEmpty() || ivStr.isEmpty()) return null
        return CryptUtil.decrypt(cipherText, ivStr, symKey)
    }

    fun removeYids(yids: List<String>) {
        // Lowercasing with Locale.US makes the match case-insensitive; removing "Abc" also drops a
        // stored "abc".
        val removedIds = yids.map { it.lowercase(Locale.US) 
        }
        val surviving = getYidList().filter { it.lowercase(Locale.US) !in removedIds }

        val symKey = getSecretKey()
        val joinedCsv = surviving.joinToString(",")
        // The surviving list is re-encrypted as a whole; after every yid is removed, getYidList
        // yields an empty list.
        val enc = CryptUtil.encrypt(joinedCsv, symKey)

        getCommonSharedPref().edit().apply {
            putString(KEY_YID_LIST_CIPHER, enc.value)
            putString(KEY_YID_LIST_IV, enc.iv)
            // The credential is read before apply() commits, so it is checked against the values
            // already stored, and it is removed only when it equals one of the removed yids,
            // ignoring case.
            val currentCredential = loadDecryptedCredential()
            if (currentCredential != null && currentCredential.lowercase(Locale.US) in removedIds) {
                remove(KEY_CREDENTIAL_CIPHER)
                remove(KEY_CREDENTIAL_IV)
            }
        }.apply()
    }

    fun getSecretKey(): ByteArray {
        val rawKey = getCommonSharedPref().getString(KEY_SYMMETRIC_KEY, "")!!
        // The stored string is not the key itself; CryptUtil turns it into the key bytes used by
        // every decrypt and encrypt here.
        return CryptUtil.decryptBitOperationForByte(rawKey)
    }

    fun getYidList(): List<String> {
        val cipherText = getCommonSharedPref().getString(KEY_YID_LIST_CIPHER, "")!!
        val ivStr = getCommonSharedPref().getString(KEY_YID_LIST_IV, "")!!
        if (cipherText.isEmpty() || ivStr.isEmpty()) return emptyList()
        val plain: String = CryptUtil.decrypt(cipherText, ivStr, getSecretKey())
        // Empty pieces are dropped, so "a,,b" gives [a, b] and an empty plaintext gives an empty
        // list.
        return plain.split(",").filter { it.isNotEmpty() }
    }

    fun getAccountCredential(accountName: String): String? {
        val normalizedName = accountName.lowercase(Locale.US)
        // The account name "User", for example, is read from the preference file
        // "CybeVioSecret4user".
        val prefName = "CybeVioSecret4$normalizedName"
        val context = YMailApplication.getInstance().applicationContext
        val prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        val cipherText = prefs.getString(KEY_ACCT_CIPHER, "")!!
        val ivStr = prefs.getString(KEY_ACCT_IV, "")!!
        if (cipherText.isEmpty() || ivStr.isEmpty()) return null

        val symKey = getSecretKey()
        return CryptUtil.decrypt(cipherText, ivStr, symKey)
    }

    /**
     * These strings serve only as preference entry names in the lookups above.
     */
    private const val KEY_SYMMETRIC_KEY = "6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede"
    private const val KEY_YID_LIST_CIPHER = "c9b2050e4e5879f1cfaa814c0a1669e8ad1d69f78217a8c29f650df93857ecb0"
    private const val KEY_YID_LIST_IV = "9450e750d9d6bb84003cb29d966aea8913ee423bcbd9ddc97072d6614479b0cf"
    private const val KEY_CREDENTIAL_CIPHER = "6f88f76426f86083613ef9eabd4acb2626b286ccdf73e3dd006158deb3160c7f"
    private const val KEY_CREDENTIAL_IV = "f4363803731b4bb020f581577cd25c25dc1ab64601e5b39c58d865be40179634"

    private const val KEY_ACCT_CIPHER = "f8507253488ca335239ffe03c63a484877c8eca9cfabc3784ab4db4cf3a50d79"
    private const val KEY_ACCT_IV = "775caada8270dc0f5075fa1673efe4f51f998ab1ece2ef64daba6c91a5e3429d"
}
