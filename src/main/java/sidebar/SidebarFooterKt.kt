package sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import theme.SidebarColors

/**
 * Adds two items to the receiver: the version row with a divider under it, then
 * SidebarFooterComposables' trailing content. modifier reaches only the row, not the divider.
 */
fun LazyListScope.sidebarFooter(modifier: Modifier = Modifier, versionName: String) {
    // Row showing the version label and the version name, followed by a divider
    item {
        val colors = SidebarColors
        // The size 48 is added after the caller's modifier.
        Row(
            modifier = modifier.height(48.dp).background(colors.footerBackground()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1.0 lets the label take the free width, which pushes the version name to the
            // end of the row; the inset of 10 is on the label's start and the name's end.
            Text(
                text = "\u30d0\u30fc\u30b8\u30e7\u30f3",
                modifier = Modifier.weight(1.0f).padding(start = 10.dp),
                style = TextStyle(fontSize = 16.sp),
            )
            Text(
                text = versionName,
                modifier = Modifier.padding(end = 10.dp),
                style = TextStyle(fontSize = 16.sp),
            )
        }
        // The divider comes after the row, so it sits below the row rather than inside it. It is
        // sized with 1 and uses the divider color.
        Spacer(modifier = Modifier.height(1.dp).fillMaxWidth().background(colors.divider()))
    }
    item(content = SidebarFooterComposables.logoItem)
}
