/*
 * Draws a modal's action area: a full-width card whose column stacks a filled submit button above
 * an optional text skip button. Each button passes its click straight to the caller's callback.
 * The component holds no state, so whether a button is enabled or shown comes only from the
 * arguments.
 */
package ui.modal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * モーダルボタン表示
 *
 * @param submitLabel 確定ボタンテキスト
 * @param skipLabel スキップボタンテキスト
 * @param submitEnabled 確定ボタン有効
 * @param onSubmit 確定イベント
 * @param onSkip スキップイベント
 * @param showSkip Skipボタンを表示するかどうか
 */
@Composable
internal fun ModalButtons(
    submitLabel: String,
    skipLabel: String,
    submitEnabled: Boolean,
    onSubmit: () -> Unit,
    onSkip: () -> Unit,
    showSkip: Boolean = true
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.extraSmall
    ) {
        Column(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(16.dp)) {
            // When submitEnabled is false the button is disabled and onSubmit is not invoked,
            // which lets the caller block submission.
            Button(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth(),
                enabled = submitEnabled,
                shape = MaterialTheme.shapes.small,
                content = {
                    Text(
                        text = submitLabel,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )

            // With showSkip false the skip button is left out of the column entirely, so skipLabel
            // and onSkip go unused and the card holds only the submit button.
            if (showSkip) {
                TextButton(
                    onClick = onSkip,
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.small,
                    content = {
                        Text(
                            text = skipLabel,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                )
            }
        }
    }
}
