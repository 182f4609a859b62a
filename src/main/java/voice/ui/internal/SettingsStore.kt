/*
 * Stores whether logging is enabled in a private SharedPreferences file. Reader and writer take
 * the key name and default from the same PreferenceKey, so they stay on one entry. Each read goes
 * to the preferences, and an unset value reads as true.
 */
package voice.ui.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * ログ設定をSharedPreferencesで読み書きする。
 */
internal class SettingsStore(
    private val pref: SharedPreferences
) {

    constructor(context: Context) :
        this(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE))

    /** ログ出力が有効かどうか */
    val isLoggingEnabled: Boolean
        get() = pref.getBoolean(
            PreferenceKey.loggingKey().name,
            PreferenceKey.loggingKey().defaultValue
        )

    /**
     * ログ出力の有効/無効を設定する。
     *
     * @param enabled ログ出力を有効にする場合は true
     */
    fun setLoggingEnabled(enabled: Boolean) {
        val key = PreferenceKey.loggingKey()
        // apply writes to disk asynchronously, while later reads already see the new value.
        pref.edit().putBoolean(key.name, enabled).apply()
    }

    private class PreferenceKey<T>(
        val name: String,
        val defaultValue: T
    ) {
        companion object {
            private val LOGGING_KEY = PreferenceKey(
                name = "LOG_STORE",
                defaultValue = true
            )

            fun loggingKey(): PreferenceKey<Boolean> = LOGGING_KEY
        }
    }

    companion object {
        private const val PREF_NAME = "pref_voice_ui"
    }
}
