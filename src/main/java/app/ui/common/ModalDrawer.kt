package app.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Surface
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** The strip at the end of the screen that an open drawer leaves uncovered. */
private val EndDrawerPadding = 56.dp

/**
 * A drawer that slides in from the start edge over what lies below it, with a scrim over the rest
 * while it is open. Its position is [drawerState]'s; a horizontal drag moves it while
 * [gesturesEnabled], and a tap on the scrim closes it.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ModalDrawer(
    drawerContent: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    drawerState: DrawerState,
    gesturesEnabled: Boolean,
    drawerElevation: Dp,
) {
    val scope = rememberCoroutineScope()
    BoxWithConstraints(modifier.fillMaxSize()) {
        val closedOffset = -constraints.maxWidth.toFloat()
        val drawerMaxWidth = maxWidth - EndDrawerPadding
        val anchors = mapOf(closedOffset to DrawerValue.Closed, 0f to DrawerValue.Open)
        val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
        Box(
            Modifier.swipeable(
                state = drawerState.anchoredDraggableState,
                anchors = anchors,
                thresholds = { _, _ -> FractionalThreshold(0.5f) },
                orientation = Orientation.Horizontal,
                enabled = gesturesEnabled,
                reverseDirection = isRtl,
                resistance = null,
            )
        ) {
            Scrim(
                open = drawerState.isOpen,
                onClose = {
                    if (gesturesEnabled && drawerState.confirmStateChange(DrawerValue.Closed)) {
                        scope.launch { drawerState.close() }
                    }
                },
                fraction = {
                    val offset = drawerState.anchoredDraggableState.offset.value
                    ((offset - closedOffset) / -closedOffset).coerceIn(0f, 1f)
                },
                color = DrawerDefaults.scrimColor,
            )
            Surface(
                modifier = Modifier
                    .sizeIn(maxWidth = drawerMaxWidth)
                    .fillMaxHeight()
                    .offset { IntOffset(drawerState.anchoredDraggableState.offset.value.roundToInt(), 0) },
                elevation = drawerElevation,
            ) {
                Column(Modifier.fillMaxSize(), content = drawerContent)
            }
        }
    }
}

/** Darkens what lies below the drawer as it opens; only catches taps while the drawer is open. */
@Composable
private fun Scrim(open: Boolean, onClose: () -> Unit, fraction: () -> Float, color: Color) {
    val dismiss = if (open) Modifier.pointerInput(onClose) { detectTapGestures { onClose() } } else Modifier
    Canvas(Modifier.fillMaxSize().then(dismiss)) {
        drawRect(color, alpha = fraction())
    }
}
