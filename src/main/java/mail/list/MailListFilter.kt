package mail.list

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The row of filters above the mail list, one chip per [MailFilter] in declaration order. The chip
 * of [selectedFilterType] is drawn in the selected colours; a tap on any chip hands its filter to
 * [onFilterSelected].
 */
@Composable
fun MailListFilter(
    modifier: Modifier = Modifier,
    selectedFilterType: MailFilter,
    filterBackgroundColor: Color,
    filterTextColor: Color,
    filterSelectedBackgroundColor: Color,
    filterSelectedTextColor: Color,
    filterBorderColor: Color,
    onFilterSelected: (MailFilter) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        MailFilter.entries.forEach { filter ->
            val selected = filter == selectedFilterType
            val shape = RoundedCornerShape(14.dp)
            Text(
                text = filter.label(),
                modifier = Modifier
                    .clip(shape)
                    .background(if (selected) filterSelectedBackgroundColor else filterBackgroundColor)
                    .border(1.dp, filterBorderColor, shape)
                    .clickable { onFilterSelected(filter) }
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                style = TextStyle(
                    color = if (selected) filterSelectedTextColor else filterTextColor,
                    fontSize = 13.sp,
                ),
            )
        }
    }
}

private fun MailFilter.label(): String = when (this) {
    MailFilter.All -> "すべて"
    MailFilter.Unread -> "未読"
    MailFilter.Read -> "既読"
    MailFilter.Starred -> "スター付き"
}
