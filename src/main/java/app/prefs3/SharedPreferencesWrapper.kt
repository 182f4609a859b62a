/*
 * Wraps a private SharedPreferences file so callers read and write typed values without null
 * checks when no Context is given. Reads fall back to the given default when prefs is null. Writes
 * use a new editor each time and commit synchronously, except writeInt and writeLong, which commit
 * on an IO coroutine so the caller does not wait.
 */
package app.prefs3

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("CommitPrefEdits")
open class SharedPreferencesWrapper(context: Context?, name: String) {
    val prefs = context?.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * This is a getter, so every access calls edit() again; each put and its commit must chain on
     * the same result.
     */
    private val editor get() = prefs?.edit()

    fun getInt(key: String, defValue: Int) = prefs?.getInt(key, defValue) ?: defValue

    fun getLong(key: String, defValue: Long) = prefs?.getLong(key, defValue) ?: defValue

    /**
     * Unlike the number getters, this returns null rather than defValue when prefs is null.
     */
    fun getString(key: String, defValue: String?) = prefs?.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean) = prefs?.getBoolean(key, defValue) ?: defValue

    open fun contains(key: String) = prefs?.contains(key) ?: false

    fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = prefs?.getStringSet(key, defValues)

    fun remove(key: String) {
        with(editor) {
            this?.remove(key)
            this?.commit()
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        editor?.putBoolean(key, value)?.commit()
    }

    fun writeInt(key: String, value: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            editor?.putInt(key, value)?.commit()
        }
    }

    fun writeLong(key: String, value: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            editor?.putLong(key, value)?.commit()
        }
    }

    fun putString(key: String, value: String?) {
        editor?.putString(key, value)?.commit()
    }

    fun putStringSet(key: String, values: Set<String>?) {
        editor?.putStringSet(key, values)?.commit()
    }
}
