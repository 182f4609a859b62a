/*
 * Draws the mail-list filter chips from a selection the caller owns: each chip's look comes only
 * from selectedFilterType, so a tap changes nothing on screen until the caller passes a new value.
 */
package mail.list

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The filter chips above the mail list, one per MailFilter in declaration order. The selected
 * chip is drawn in the selected colours; a tap only reports the filter through onFilterSelected.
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
        // values() yields declaration order, so reordering MailFilter reorders the chips.
        MailFilter.values().forEach { filter ->
            val selected = filter == selectedFilterType
            // One shape serves clip and border, so the fill and outline share the 16 dp corners.
            val shape = RoundedCornerShape(16.dp)
            // Modifier order matters: clip comes before background so the fill is rounded, and
            // clickable comes before padding so the padded area is tappable too.
            Box(
                modifier = Modifier
                    .clip(shape)
                    .background(if (selected) filterSelectedBackgroundColor else filterBackgroundColor)
                    .border(1.dp, filterBorderColor, shape)
                    .clickable { onFilterSelected(filter) }
                    .padding(horizontal = 12.dp, vertical = 4.dp),
            ) {
                // Text colour follows the same selected test as the background.
                Text(
                    text = label(filter),
                    color = if (selected) filterSelectedTextColor else filterTextColor,
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * The when has no else, so a new MailFilter value will not compile until it gets a label here.
 */
private fun label(filter: MailFilter): String = when (filter) {
    MailFilter.All -> "すべて"
    MailFilter.Unread -> "未読"
    MailFilter.Read -> "既読"
    MailFilter.Starred -> "スター"
}
