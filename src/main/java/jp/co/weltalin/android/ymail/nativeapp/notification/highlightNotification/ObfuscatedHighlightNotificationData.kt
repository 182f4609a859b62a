package jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification

// Short property names in the order of HighlightNotificationData's properties; toNormalData() maps them back.
data class ObfuscatedHighlightNotificationData(
    var a: String,
    var b: List<String>,
    var c: List<String>,
    var i: String,
    var j: Int,
    var k: Int,
    var l: String,
    var m: Boolean,
    var n: Int
) {
    /**
     * Maps by name, so property order does not matter here. A new field in
     * HighlightNotificationData needs a matching property in this class.
     */
    fun toNormalData() = HighlightNotificationData(
        title = a,
        fromAddressList = b,
        subjectKeywordList = c,
        channelId = i,
        notificationIdRangeMin = j,
        notificationIdIndex = k,
        sound = l,
        vibration = m,
        led = n
    )
}
