/*
 * Holds a drawer's open or closed position by delegating to Material's SwipeableState, which does
 * the dragging and animation. confirmStateChange can veto a move, and a saver keeps the position
 * across recreation.
 */
package app.ui.common

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.saveable.Saver

@OptIn(ExperimentalMaterialApi::class)
class DrawerState(
    initialValue: DrawerValue,
    internal val confirmStateChange: (DrawerValue) -> Boolean
) {
    internal val anchoredDraggableState = SwipeableState(
        initialValue = initialValue,
        animationSpec = DrawerAnimationSpec,
        confirmStateChange = confirmStateChange
    )
    val currentValue: DrawerValue
        get() = anchoredDraggableState.currentValue
    val isOpen: Boolean
        get() = currentValue == DrawerValue.Open

    /**
     * Returns the underlying SwipeableState's offset state.
     */
    val animationSpec get() = anchoredDraggableState.offset
    suspend fun animateTo(
        targetValue: DrawerValue,
        anim: AnimationSpec<Float>
    ) {
        anchoredDraggableState.animateTo(targetValue, anim)
    }

    suspend fun close() {
        // Uses the same 256 ms tween that the swipeable state settles with, not a caller-chosen
        // spec.
        animateTo(DrawerValue.Closed, DrawerAnimationSpec)
    }

    companion object {
        fun drawerStateSaver(
            confirmStateChange: (DrawerValue) -> Boolean
        ) = Saver<DrawerState, DrawerValue>(
            save = { it.currentValue },
            restore = { DrawerState(it, confirmStateChange) }
        )
    }
}

/** The drawer's open and close animation (Material's drawer default: 256 ms). */
private val DrawerAnimationSpec = TweenSpec<Float>(durationMillis = 256)
