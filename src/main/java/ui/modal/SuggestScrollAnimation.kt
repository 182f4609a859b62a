/*
 * Shows a rounded, shaded box whose scroll icon slides upward in an endless loop, and fades that
 * box in and out with a visibility flag. SuggestScrollAnimator is the public entry point. It wraps
 * the private SuggestScrollAnimation in a fade transition, and the inner composable runs its
 * offset loop for as long as it stays composed.
 */
package ui.modal

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Ease
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import jp.co.weltalin.android.privacypolicyagreement.sdk.R
import theme3.colorDefaultShadow
import theme3.colorScrim
import theme3.isDarkTheme

/**
 * This is internal, so other code in the module can use the same height as the box.
 */
internal val suggestHeight = 66.dp

@Composable
private fun SuggestScrollAnimation() {
    // The transition is remembered, so the loop keeps its progress across recompositions instead
    // of restarting on each one.
    val transition = rememberInfiniteTransition()
    // Moves the icon upwards by 18dp on every cycle
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = -LocalDensity.current.run { 18.dp.toPx() },
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = Ease),
            repeatMode = RepeatMode.Restart
        )
    )

    Box(
        modifier = Modifier
            .height(suggestHeight)
            .background(
                color = if (isDarkTheme()) {
                    colorScrim
                } else colorDefaultShadow,
                shape = RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Its visible flag is constant, so showing and hiding come only from the outer
        // AnimatedVisibility in SuggestScrollAnimator.
        AnimatedVisibility(visible = true) {
            // White content color tints the icon white on both background colors.
            CompositionLocalProvider(LocalContentColor provides Color.White) {
                Icon(
                    painter = painterResource(R.drawable.scrollicon_app),
                    contentDescription = "Scroll Suggestion",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 6.dp)
                        .offset {
                            // The animated value is in pixels and is truncated to Int. For
                            // example, at density 2 the icon moves from 0 to -36 px over one
                            // second, then snaps back to 0 because the repeat mode is Restart.
                            IntOffset(0, offset.toInt())
                        },
                )
            }
        }
    }
}

@Composable
fun SuggestScrollAnimator(
    modifier: Modifier,
    visible: Boolean,
) {
    // Fade-in waits 300 ms and then lasts 300 ms, so the hint is fully shown 600 ms after visible
    // turns true. Fade-out starts at once and lasts 300 ms.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(
            animationSpec = tween(durationMillis = 300, delayMillis = 300, easing = LinearEasing)
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = 300, easing = LinearEasing)
        )
    ) {
        SuggestScrollAnimation()
    }
}
