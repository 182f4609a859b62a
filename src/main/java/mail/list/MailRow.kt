/*
 * Lays out one mail as a 12 dp mark column and a two-line column: sender and date above, subject
 * with attachment and star marks below, with colours and weight chosen by read state.
 */
package mail.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.mail.UiMail

/**
 * One mail of the list: the unread mark, the sender with the date, the subject, and marks for
 * star and attachment. Unread mail is drawn in the unread colour and bold.
 */
@Composable
fun MailRow(
    modifier: Modifier = Modifier,
    mail: UiMail,
    senderColor: Color,
    subjectColor: Color,
    dateColor: Color,
    unreadColor: Color,
    readColor: Color,
    unreadIndicator: Painter,
    attachmentColor: Color,
    starColor: Color,
) {
    // Computed once; it drives the mark, the sender's colour and weight, and the subject's colour.
    val unread = !mail.isRead()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The mark keeps its width when read, so the texts of all rows line up.
        Box(modifier = Modifier.width(12.dp)) {
            if (unread) {
                // A null contentDescription leaves the dot out of accessibility text; at 8 dp it
                // sits inside the 12 dp box.
                Image(painter = unreadIndicator, contentDescription = null, modifier = Modifier.size(8.dp))
            }
        }
        // weight(1f) gives the text column all width left after the mark.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Unweighted children are measured first, so the date always gets its width and a
                // long sender is ellipsised instead; a null sender or name shows as empty.
                Text(
                    text = mail.from?.displayName.orEmpty(),
                    color = if (unread) unreadColor else senderColor,
                    fontWeight = if (unread) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // receivedAt prints through its own toString with no formatting here; without an
                // overflow setting a too-long value is clipped.
                Text(text = mail.receivedAt.toString(), color = dateColor, fontSize = 12.sp, maxLines = 1)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = mail.subject.orEmpty(),
                    color = if (unread) subjectColor else readColor,
                    fontSize = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // Marks follow the subject in this order, attachment then star, each only when its
                // check is true.
                if (mail.hasAttachment()) {
                    Text(text = "📎", color = attachmentColor, fontSize = 12.sp)
                }
                if (mail.isStarred()) {
                    Text(text = "★", color = starColor, fontSize = 14.sp)
                }
            }
        }
    }
}
