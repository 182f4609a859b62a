package app.ui.mail

/**
 * A sender icon loaded from url; equality compares the url, so the icon cache keys on it.
 */
data class SenderUrlIcon(val url: String) : SenderIconBase()
