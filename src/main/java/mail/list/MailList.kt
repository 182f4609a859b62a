package mail.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import app.ui.common.HorizontalDivider
import app.ui.mail.MailEntry
import app.ui.mail.SpacerItem
import app.ui.mail.UiMail

@Composable
fun MailList(
    modifier: Modifier = Modifier,
    mails: List<MailEntry>,
    itemPadding: Dp,
    readTextColor: Long, unreadTextColor: Long, dividerBackground: Brush,
    readSubtextColor: Long, unreadSubtextColor: Long,
    iconColor: Long, iconSelectedColor: Long,
    unreadMailIndicator: Brush,
    dateColor: Long, dateUnreadColor: Long,
    remindColor: Long, starColor: Long,
    starSelectedColor: Long,
    onClick: () -> Unit,
) {
    LazyColumn(
        modifier = modifier
    ) {
        // This divider sits above the first entry. Each entry adds one below itself, so every row
        // has a divider on both sides.
        item { HorizontalDivider(color = dividerBackground) }
        // No key is given, so rows are tracked by position.
        items(mails) { item ->
            Column {
                // Entries that are neither UiMail nor SpacerItem draw nothing, but still get a
                // divider.
                when (item) {
                    is UiMail -> {
                        // itemPadding sets the row height here and for ad rows, so both kinds of
                        // row are the same height.
                        MailListItem(
                            modifier = Modifier.height(itemPadding),
                            mail = item, onClick = onClick,
                            textColor = readTextColor, unreadTextColor = unreadTextColor,
                            subtextColor = readSubtextColor, unreadSubtextColor = unreadSubtextColor,
                            iconColor = iconColor, checkColor = iconSelectedColor,
                            unreadIndicator = unreadMailIndicator,
                            dateColor = dateColor, dateUnreadColor = dateUnreadColor,
                            remindColor = remindColor, starColor = starColor,
                            checkedColor = starSelectedColor
                        )
                    }
                    is SpacerItem -> {
                        // The ad row reuses the list's onClick.
                        MailListAdItem(modifier = Modifier.height(itemPadding), onClick = onClick)
                    }
                    else -> {}
                }
                HorizontalDivider(color = dividerBackground)
            }
        }
    }

}
