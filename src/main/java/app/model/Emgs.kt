/*
 * Groups at most one notice of each emergency kind; any of them may be null.
 */
package app.model

data class Emgs(
    val emg1: EmergencyInfo.Emg1?,
    val emg2: EmergencyInfo.Emg2?,
    val emg3: EmergencyInfo.Emg3?
)
