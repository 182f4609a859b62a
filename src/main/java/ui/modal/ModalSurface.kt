/*
 * Lays out a fixed-height rounded card with a scrollable header-and-text area above a row of
 * buttons, and enables the agree button only once that area has been scrolled to its end or needs
 * no scrolling. One ScrollState drives the content, the scroll-hint arrow and the submit button's
 * enabled flag. The hint starts hidden, is shown by a one-shot effect after the first composition,
 * then hides again once the content cannot scroll forward or has left the top. The skip button
 * appears only for optional agreements, and its label falls back to a string resource when the
 * contents give none.
 */
package ui.modal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import jp.co.weltalin.android.privacypolicyagreement.sdk.R
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse

@Composable
internal fun ModalSurface(
    modifier: Modifier,
    agreementType: AgreementType,
    contents: ContentsResponse,
    onAgree: () -> Unit,
    onSkip: () -> Unit
) {
    val scrollState = rememberScrollState()

    // Starting at true keeps the arrow out of the first composition; the effect below clears it
    // once and is keyed on Unit, so it does not run again while this stays composed.
    var hideSwipeArrowIndicator by remember { mutableStateOf(true) }
    LaunchedEffect(Unit) { hideSwipeArrowIndicator = false }

    if (!hideSwipeArrowIndicator) {
        // Nothing here sets the flag back to false, so once hidden the arrow stays hidden even if
        // the user returns to offset 0.
        if (!scrollState.canScrollForward || scrollState.value != 0) {
            hideSwipeArrowIndicator = true
        }
    }

    // スクロールできる場合は下部のボタンを無効化
    var enableAgreeButton by rememberSaveable { mutableStateOf(false) }
    // This latches: rememberSaveable keeps the true value across configuration changes, and
    // scrolling back up never disables the button again.
    if (!enableAgreeButton && !scrollState.canScrollForward) {
        enableAgreeButton = true
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The card is always 500dp tall; the weighted scroll box below gets whatever height the
        // buttons leave.
        Column(
            modifier = Modifier
                .requiredHeight(500.dp)
                .clip(MaterialTheme.shapes.extraLarge)
                .background(color = MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Center,
        ) {
            // This is 0dp until the first layout, so on the first frame the arrow's offset is just
            // minus half of suggestHeight.
            var scrollAreaHeight by remember { mutableStateOf(0.dp) }
            val density = LocalDensity.current

            // The hint arrow is centered at 70% of this box's measured height; for a 300dp box its
            // top offset is 210dp minus half of suggestHeight.
            Box(
                modifier = Modifier
                    .weight(1F)
                    .onGloballyPositioned { coordinates ->
                        scrollAreaHeight = with(density) { coordinates.size.height.toDp() }
                    }
            ) {
                // The header and text scroll together, so the header's background circle moves
                // with the content.
                Column(
                    modifier = Modifier.verticalScroll(scrollState),
                ) {
                    // ヘッダー
                    ModalHeader(header = contents.header)
                    // メインコンテンツ
                    ui.modal.ModalTextContents(contents.main)
                }

                // スクロール領域下端のグラデーション
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color.White,
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f)
                                )
                            )
                        )
                )

                // スクロールを促すアイコン（一度スクロールするか、スクロール不要なら非表示）
                SuggestScrollAnimator(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = scrollAreaHeight * 0.7f - (suggestHeight / 2)),
                    visible = !hideSwipeArrowIndicator,
                )
            }

            // submitEnabled follows the latched flag above, so the agree callback can only be
            // triggered after the end of the content has been reached.
            ModalButtons(
                submitLabel = contents.action.submit,
                skipLabel = contents.action.skip ?: stringResource(id = R.string.ppsdk_default_skip_button_label),
                submitEnabled = enableAgreeButton,
                onSubmit = onAgree,
                onSkip = onSkip,
                showSkip = agreementType.isOptional()
            )
        }
    }
}

/**
 * This is true only for OPTIONAL; every other agreement type hides the skip button.
 */
private fun AgreementType.isOptional(): Boolean {
    return this == AgreementType.OPTIONAL
}
