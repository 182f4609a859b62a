package app.acookie

/**
 * Wraps the stored A-Cookie as one "name=value" string, or null when either part is missing.
 */
data class NameValueResult(val nameValue: String?)
