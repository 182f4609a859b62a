package yahoo.acookie

import android.content.Context
import android.content.SharedPreferences

/**
 * The A-Cookie library's stored values (advertising id, request type, opt-out, expiry, cookie
 * name, value and list, pre id) in one preference file.
 */
class CookieStore {
    /** The preference file as last opened, null until a call with a context. */
    var prefs: SharedPreferences? = null
        private set

    /** Opens the preference file afresh from context, dropping the handle held so far. */
    fun clear(context: Context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    private fun open(context: Context): SharedPreferences =
        prefs ?: context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).also { prefs = it }

    fun getString(context: Context, key: String, defaultValue: String?): String? =
        open(context).getString(key, defaultValue)

    /** Stores value under key; a null value removes the key. */
    fun putString(context: Context, key: String, value: String?) {
        val editor = open(context).edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /** Stores the opt-out (limit ad tracking) flag sent with the last request. */
    fun putBoolean(context: Context, optOut: Boolean) {
        open(context).edit().putBoolean("OPTOUT", optOut).apply()
    }

    /** Stores the request type of the last request. */
    fun putInt(context: Context, type: Int) {
        open(context).edit().putInt("TYPE", type).apply()
    }

    /** Stores when the A-Cookie expires, in seconds since the epoch. */
    fun putLong(context: Context, expire: Long) {
        open(context).edit().putLong("EXPIRE", expire).apply()
    }

    private companion object {
        const val FILE_NAME = "acookie"
    }
}
