/*
 * Detects emoji in a mail by joining its parts' text through TextPlain and searching it for an img
 * tag whose src points at one of the emoji image paths in PTN_EMOJI_MAIL.
 */
package app.calendar4

import java.util.regex.Pattern
import mail.detail.PartDataModel

data class EmojiMail(private val partList: List<PartDataModel>) {

    fun hasEmoji(): Boolean {
        return containsEmoji(TextPlain(partList))
    }

    private fun containsEmoji(textPlain: TextPlain): Boolean {
        val bodyText = textPlain.joinText()
        // Empty text has nothing to match, so it returns false without running the regex.
        if (bodyText.isEmpty()) return false
        val matcher = PTN_EMOJI_MAIL.matcher(bodyText)
        while (matcher.find()) {
            if (!matcher.group().isNullOrEmpty()) return true
        }
        return false
    }

    companion object {
        private val PTN_EMOJI_MAIL: Pattern = Pattern.compile(
            "<img[^>]*src=\"(?:https://s\\.img\\.example|http://i\\.img\\.example)" +
                "/images/mail/emoji/(?:(?:ymobile|docomo_au)/[A-Za-z0-9]+\\.png|" +
                "15/ew_icon_[A-Za-z0-9]+\\.gif)\"[^>]*>"
        )
    }
}
