package app.model

/**
 * Holds at most one item of each kind, and any slot may be null.
 */
data class EmergencyInfoSet(
    val emg1: EmergencyInfo.Emg1Info?,
    val emg2: EmergencyInfo.Emg2Info?,
    val emg3: EmergencyInfo.Emg3Info?
)
