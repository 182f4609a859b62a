/*
 * Stores a start time and a measured duration for each TimingPhase, in two separate maps. Getters
 * return null for a phase that was never set, and setters overwrite any earlier value. The
 * once-only rules are kept by MeasurementReporter.
 */
package ad.measurement

internal class LatencyData {
    // 各項目の計測開始時刻格納Map
    private val startTimes = mutableMapOf<TimingPhase, Long>()

    // 各項目の計測経過時間格納Map
    private val durations = mutableMapOf<TimingPhase, Long>()

    fun getDuration(item: TimingPhase): Long? {
        return durations[item]
    }

    fun setDuration(item: TimingPhase, duration: Long) {
        durations[item] = duration
    }

    fun getStartTime(item: TimingPhase): Long? {
        return startTimes[item]
    }

    fun setStartTime(item: TimingPhase, startTime: Long) {
        startTimes[item] = startTime
    }
}
