package sidebar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object SidebarComposables {
    /**
     * A 48.0 high spacer item, the same height as the footer column, so the list's end can scroll
     * out from under the bar pinned over it.
     */
    val footerSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(48.0.dp))
    }
}
