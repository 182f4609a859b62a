/*
 * Renders one main content entry as a collapsible section: a clickable header row with an arrow
 * icon and the entry's value, and below it the entry's items. Tapping the header flips a saved
 * flag, which swaps the arrow and drives an animated vertical reveal of the items. The icon's
 * measured width is kept as state and reused as leading space on every item row, so children line
 * up after the arrow.
 */
package expand.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentItemType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse

@Composable
fun ExpandTextView(main: ContentsResponse.MainContent) {

    // rememberSaveable keeps the open or closed state across configuration changes, unlike the
    // plain remember used for the width.
    var expanded by rememberSaveable { mutableStateOf(false) }

    // Measured size of the arrow icon, used to indent the expanded items
    var expandedValue by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    Column {
        Row(
            modifier = Modifier
                .clickable { expanded = !expanded },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (expanded) Icons.Filled.KeyboardArrowDown else Icons.Filled.KeyboardArrowRight,
                contentDescription = "",
                modifier = Modifier
                    .onGloballyPositioned {
                        // Converts the icon's pixel width to dp with the current density; for
                        // example, 72 px at density 3.0 gives 24.dp. It stays 0.dp until the first
                        // layout pass reports a size.
                        expandedValue = density.run { it.size.width.toDp() }
                    },
                tint = MaterialTheme.colorScheme.onSurface
            )
            HeadlineContent(text = main.value)
        }

        // The items stay out of composition while collapsed and slide in or out vertically when
        // the flag changes.
        AnimatedVisibility(
            expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            Column {
                main.items.forEach {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Indents each item by the arrow's width so its text starts under the
                        // header text.
                        Spacer(modifier = Modifier.width(expandedValue))
                        // Items of any type not listed here get an empty row holding only the
                        // spacer.
                        when (it.type) {
                            ContentItemType.HEADLINE -> HeadlineContent(text = it.value)
                            ContentItemType.TEXT -> TextContent(text = it.value)
                            ContentItemType.LINK -> LinkContent(text = it.value)
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }
}
