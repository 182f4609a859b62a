/*
 * Wraps one private SharedPreferences file and stores string values under the names of Key
 * entries.
 */
package app.mail.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferencesへのアクセスを親切に包む
 */
internal class SharedPreferencesAccessor(
    private val sharedPreferences: SharedPreferences
) {

    constructor(context: Context) : this(
        context.getSharedPreferences(Companion.MAIL_APP_ID_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    )

    /**
     * Returns null when nothing has been stored under the key.
     */
    fun getValue(key: Key): String? = sharedPreferences.getString(key.name, null)

    fun putValue(key: Key, value: String) {
        // apply() updates memory at once and writes to disk later, so a failed write is not
        // reported here.
        sharedPreferences.edit().putString(key.name, value).apply()
    }

    enum class Key {
        TERM_ID
    }

    companion object {
        /**
         * Changing this file name would leave values saved under the old name unread.
         */
        const val MAIL_APP_ID_SHARED_PREFERENCES_NAME = "vui_tm_i"
    }
}
