package mail.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import app.ui.common.HorizontalDivider
import app.ui.mail.MailListItem
import app.ui.mail.SpacerItem
import app.ui.mail.UiMail

/**
 * The mail list of the mail list screen. A pull runs onRefresh; the list changes only when the
 * caller passes new mails.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MailList(
    modifier: Modifier = Modifier,
    mails: List<MailListItem>,
    mailListItemHeight: Dp,
    mailListSenderColor: Color,
    mailListSubjectColor: Color,
    mailListDividerBackground: Painter,
    mailListSnippetColor: Color,
    mailListDateColor: Color,
    mailListUnreadColor: Color,
    mailListReadColor: Color,
    mailListUnreadMailIndicator: Painter,
    mailListAttachmentColor: Color,
    mailListStarColor: Color,
    mailListSelectedColor: Color,
    mailListCheckboxColor: Color,
    mailListPressedColor: Color,
    onRefresh: () -> Unit,
) {
    // The list shows no refresh progress of its own; the screen's progress strip does.
    val refreshState = rememberPullRefreshState(refreshing = false, onRefresh = onRefresh)
    LazyColumn(
        modifier = modifier.pullRefresh(refreshState)
    ) {
        // This divider sits above the first entry. Each entry adds one below itself, so every row
        // has a divider on both sides.
        item { HorizontalDivider(background = mailListDividerBackground) }
        // No key is given, so rows are tracked by position.
        items(mails) { item ->
            Column {
                when (item) {
                    is UiMail -> {
                        // mailListItemHeight sets the row height here and for ad rows, so both
                        // kinds of row are the same height.
                        MailRow(
                            modifier = Modifier.height(mailListItemHeight),
                            mail = item,
                            senderColor = mailListSenderColor,
                            subjectColor = mailListSubjectColor,
                            dateColor = mailListDateColor,
                            unreadColor = mailListUnreadColor,
                            readColor = mailListReadColor,
                            unreadIndicator = mailListUnreadMailIndicator,
                            attachmentColor = mailListAttachmentColor,
                            starColor = mailListStarColor,
                        )
                    }
                    is SpacerItem -> {
                        // The ad row is a placeholder; tapping it opens nothing.
                        MailListAdItem(modifier = Modifier.height(mailListItemHeight), onClick = {})
                    }
                }
                HorizontalDivider(background = mailListDividerBackground)
            }
        }
    }
}
