package sidebar

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object SidebarItemComposables {
    /** SidebarItem's default leading slot: nothing is drawn. */
    val defaultLeading: @Composable (Modifier) -> Unit = { _ -> }

    /** SidebarItem's default content slot: nothing is drawn. */
    val defaultContent: @Composable (Modifier) -> Unit = { _ -> }

    /** SidebarItem's default trailing slot: nothing is drawn. */
    val defaultTrailing: @Composable (Modifier) -> Unit = { _ -> }

    val lambda4: @Composable (Modifier) -> Unit = { _ ->
        Text("start")
    }

    val lambda5: @Composable (Modifier) -> Unit = { localModifier ->
        Text("middle", modifier = localModifier)
    }

    val lambda6: @Composable (Modifier) -> Unit = { _ ->
        Text("end")
    }
}
