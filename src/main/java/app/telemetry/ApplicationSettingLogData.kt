package app.telemetry

/**
 * Log data for an action on an application setting.
 */
data class ApplicationSettingLogData(val action: String, val name: String?, val value: Int?)
