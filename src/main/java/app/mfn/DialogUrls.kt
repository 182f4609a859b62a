package app.mfn

import jp.co.weltalin.android.ymail.log.Screen

/**
 * The collaboration register dialog pages of one MFN bucket. A null URL means the bucket gives
 * none for that place.
 */
data class DialogUrls(
    val bucketId: String,
    val calendarInitUrl: String?,
    val calendarRepopUrl: String?,
    val messageInitUrl: String?,
    val messageRepopUrl: String?,
    val settingUrl: String?,
) {
    /** The bucket is logged as the dialog's pattern. */
    val patternId: String
        get() = bucketId

    /** Settings have one page; calendar and message screens have a first and a repop page. */
    fun getUrl(isRepop: Boolean, screen: Screen): String? = when (screen) {
        Screen.Preference -> settingUrl
        Screen.Calendar, Screen.CalendarCollaboration -> if (isRepop) calendarRepopUrl else calendarInitUrl
        else -> if (isRepop) messageRepopUrl else messageInitUrl
    }

    companion object {
        private const val DEFAULT_BUCKET_ID = "default"

        fun createDefault(): DialogUrls = DialogUrls(DEFAULT_BUCKET_ID, null, null, null, null, null)
    }
}
