package config

import android.content.Context
import app.mail.AccountConfigHolder
import app.mail.migration.GlobalConfig
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage

/**
 * The settings the start screen decides on, read together: the app's global config, the login
 * state of the ID accounts and the start screen's own flags.
 */
object AppSettingsProvider {
    @JvmStatic
    fun get(): AppSettings {
        val context = YMailApplication.getInstance()
        return AppSettings(context, AccountConfigHolder.getOrCreateConfig(context))
    }
}

class AppSettings(private val context: Context, private val config: GlobalConfig) {
    private val prefs = context.getSharedPreferences("start_settings", Context.MODE_PRIVATE)

    val migrationState: MigrationStage
        get() = config.cybevioV2MigrationState

    /** The stored value of [account.AccountCreatingState]. */
    var accountCreatingState: Int
        get() = prefs.getInt("key_account_creating_state", 0)
        set(value) = prefs.edit().putInt("key_account_creating_state", value).apply()

    /** Whether the update screen of API 26 has been shown. */
    val isPxUpdateScreenShown: Boolean
        get() = prefs.getBoolean("key_px_update_screen_shown", false)

    /** The server time of the first sync; 0 until it has run. */
    val lastAutoSyncTime: Long
        get() = config.initialSyncServerTime

    /** An ID is logged in (the login SDK holds one; none of them need be its current login). */
    val isLoggedIn: Boolean
        get() = CybeVioHelper.getInstance(context).yidList.isNotEmpty()

    /** The user asked not to be warned about low storage again. */
    val isStorageWarningSkipped: Boolean
        get() = config.isNoAttendCapacityRomSize

    /**
     * The current ID is still one of the logged-in IDs.
     */
    fun isLoginValid(context: Context): Boolean {
        val helper = CybeVioHelper.getInstance(context)
        val currentYid = helper.currentYid ?: return false
        return helper.yidList.contains(currentYid)
    }
}
