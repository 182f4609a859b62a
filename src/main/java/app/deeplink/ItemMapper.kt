/*
 * Turns a popup notice into a message item using the same three-way routing as Content2.toAction.
 * Destinations starting with "http" become allowlist messages, those starting with "yjmailapp"
 * become URI messages, and others are tried as activity class names. Each branch must also pass
 * its UriUtils check, and a failed check or any non-notice content returns Message2.None. The
 * messages carry a title and body where banners carry an image and buttons.
 */
package app.deeplink

import popup.content.Notice
import promotion.Message2

/**
 * [Notice]を[Message2]に変換する拡張関数
 */
fun Notice.toItem(): Message2 = when (val content = this) {
    is Notice.NoticeContent -> {
        val destination = content.destination
        when {
            destination.startsWith("http") -> {
                if (UriUtils.isHttpUrl(destination)) {
                    // The comma-separated allow lists are split as they stand, and a missing list
                    // becomes an empty array rather than null.
                    Message2.MessageBase.AllowlistMessage(
                        title = content.title,
                        body = content.body,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        url = destination,
                        allowedDomains = content.allowedDomains?.split(",")?.toTypedArray() ?: emptyArray(),
                        allowedUrls = content.allowedUrls?.split(",")?.toTypedArray() ?: emptyArray(),
                    )
                } else {
                    Message2.None
                }
            }
            destination.startsWith("yjmailapp") -> {
                if (UriUtils.isAppSchemeUri(destination)) {
                    Message2.MessageBase.UriMessage(
                        title = content.title,
                        body = content.body,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        uri = destination,
                    )
                } else {
                    Message2.None
                }
            }
            else -> {
                // A destination matching neither prefix, such as a fully qualified class name, is
                // kept only if it names an Activity subclass.
                if (UriUtils.isActivityClass(destination)) {
                    Message2.MessageBase.NamedMessage(
                        title = content.title,
                        body = content.body,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        name = destination,
                    )
                } else {
                    Message2.None
                }
            }
        }
    }

    else -> Message2.None
}
