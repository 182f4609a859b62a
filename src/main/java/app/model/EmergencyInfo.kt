/*
 * Models three kinds of emergency notice, each with a date and a fixed key. Callers pass a
 * TimestampStore to isNewerThan to decide whether a notice is later than the time stored for it.
 */
package app.model

import app.quake.TimestampStore

sealed class EmergencyInfo {
    abstract val date: Long
    abstract val key: String

    /**
     * True only when date is strictly greater than what closeTimeStore.read returns for this
     * notice; an equal value counts as not newer.
     */
    fun isNewerThan(closeTimeStore: TimestampStore) =
        date > closeTimeStore.read(this)

    data class Emg1(
        override val date: Long,
        val category: Int,
        val maxSeismicIntensity: String,
        val epicenterAreaName: String,
        val urlSmartphone: String,
        val text: String,
        val image: MapImage?
    ) : EmergencyInfo() {
        // Constant per subtype: every Emg1 shares this key, whatever its date.
        override val key = "KEY_EMG1_DATE"
    }

    data class Emg2(
        override val date: Long,
        val level: Int,
        val urlSmartphone: String,
        val text: String,
        val image: MapImage?
    ) : EmergencyInfo() {
        override val key = "KEY_EMG2_DATE"
    }

    data class Emg3(
        override val date: Long,
        val title: String,
        val heading: String,
        val article: String,
        val url: String
    ) : EmergencyInfo() {
        override val key = "KEY_EMG3_DATE"
    }
}
