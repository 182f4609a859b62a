package app.mail

import android.content.Context
import app.digest.LuidMatcher
import app.digest.SaltedHash
import app.digest.UuidFactory
import app.prefs.AppPrefs
import app.mail.migration.GlobalConfig
import jp.co.weltalin.android.ymail.YMailApplication

object AccountConfigHolder {

    @Volatile
    private var currentConfig: GlobalConfig? = null

    /**
     * The holder itself, for callers that reach it as a field (Kotlin `instance`, Java `instance`).
     */
    @JvmField
    val instance: AccountConfigHolder = this

    /**
     * Throws until resolveAccountStore or getOrCreateConfig has set the config.
     */
    fun getConfig(): GlobalConfig = currentConfig ?: throw IllegalStateException()

    /** Kotlin callers read the config as a property. */
    val config: GlobalConfig
        @JvmName("requireConfig") get() = getConfig()

    val globalConfig: GlobalConfig
        get() = getConfig()

    /** The config under its static form, `AccountConfigHolder.getInstance()`. */
    @JvmStatic
    fun getInstance(): GlobalConfig = getConfig()

    @Synchronized
    fun resolveAccountStore(context: Context, yid: String?): AppPrefs {
        // A new config is built when none exists or when its prefs is null.
        if (currentConfig?.prefs == null) {
            currentConfig = GlobalConfig(context)
        }

        // Every null yid maps to the literal "null", so they all share one store.
        val key = yid ?: "null"
        val globalConfig = currentConfig ?: throw IllegalStateException()
        val luidHashPairs = globalConfig.luidHashPairs
        // Reuse the LUID already paired with this yid, or create a new one and store the pair
        val existing = LuidMatcher.findMatchingLuid(key, luidHashPairs)?.to(false)
            ?: (UuidFactory.create() to true)
        val (luid, isNewLuid) = existing
        val hashed = SaltedHash.hashWithSalt(key, luid.value)
        // The store name holds a salted hash of the yid, never the yid itself.
        val storeKey = "YMUAC$hashed"
        val prefs = AppPrefs(context, storeKey)
        if (isNewLuid) {
            // The pair is saved only for a new LUID, so later calls find the same store.
            globalConfig.luidHashPairs = luidHashPairs + (luid to hashed)
        }
        return prefs
    }

    @Synchronized
    fun resolveAccountStoreForApp(yid: String?): AppPrefs {
        val key = yid ?: "null"
        val globalConfig = currentConfig ?: throw IllegalStateException()
        val luidHashPairs = globalConfig.luidHashPairs
        // Reuse the LUID already paired with this yid, or create a new one and store the pair
        val existing = LuidMatcher.findMatchingLuid(key, luidHashPairs)?.to(false)
            ?: (UuidFactory.create() to true)
        val (luid, isNewLuid) = existing
        val hashed = SaltedHash.hashWithSalt(key, luid.value)
        val storeKey = "YMUAC$hashed"
        val prefs = AppPrefs(YMailApplication.getApplication(), storeKey)
        if (isNewLuid) {
            globalConfig.luidHashPairs = luidHashPairs + (luid to hashed)
        }
        return prefs
    }

    /** The account's store under the message list's name (see resolveAccountStoreForApp). */
    fun getAccountPrefs(accountName: String?): AppPrefs = resolveAccountStoreForApp(accountName)

    fun getOrCreateConfig(context: Context): GlobalConfig =
        currentConfig ?: synchronized(this) {
            currentConfig ?: GlobalConfig(context).also { currentConfig = it }
        }
}
