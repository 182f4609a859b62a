/*
 * Remembers the last date written for each EmergencyInfo key, in a private preferences file named
 * "emg".
 */
package app.quake

import android.content.Context
import android.content.SharedPreferences
import app.model.EmergencyInfo

class TimestampStore {

    private val preferences: SharedPreferences

    constructor(context: Context) : this(context.getSharedPreferences("emg", Context.MODE_PRIVATE))

    constructor(preferences: SharedPreferences) {
        this.preferences = preferences
    }

    fun read(result: EmergencyInfo): Long {
        // Returns 0 when nothing has been stored for this key.
        return preferences.getLong(result.key, 0L)
    }

    fun write(type: EmergencyInfo) {
        // apply() saves in the background, but read sees the new value at once.
        preferences.edit().putLong(type.key, type.date).apply()
    }

    companion object {
    }
}
