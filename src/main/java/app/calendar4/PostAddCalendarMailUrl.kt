/*
 * Builds a link to one mail from its folder id and ymumid. The folder id is encoded before
 * formatting, ymumid is inserted unchanged, and then the whole link is encoded again, so its
 * separators come out percent-encoded.
 */
package app.calendar4

import java.net.URLEncoder
import mail.model.FolderId

data class PostAddCalendarMailUrl(val folderId: FolderId, val ymumid: String) {
    fun buildUrl(): String =
        URLEncoder.encode(
            String.format(
                "http://mail.weltalin.co.jp/?action=showLetter&fid=%s&mid=%s",
                URLEncoder.encode(folderId.value, Charsets.UTF_8.name()),
                ymumid
            ),
            Charsets.UTF_8.name()
        )

    companion object {}
}
