/*
 * Shows an exit confirmation dialog while the modalIsDisplayed flag on PrivacyPolicyAgreement
 * holds true. The reactor decides whether to render the dialog and supplies its callbacks. The
 * private body only lays out the title, text and two buttons and passes clicks on, so every state
 * change stays in the reactor.
 */
package app.exitdialog.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.privacy.dialog.PrivacyPolicyAgreement

import jp.co.weltalin.android.privacypolicyagreement.sdk.R

@Composable
fun AppExitAlertDialogReactor(finishAffinity: () -> Unit) {
    // The callbacks below both read and clear this same flag object, so whatever sets it to true
    // elsewhere controls when the dialog appears.
    val isDialogShown = PrivacyPolicyAgreement.modalIsDisplayed
    if (isDialogShown.value) {
        // Confirm only hides the dialog and keeps the app running. Dismiss hides it, calls
        // onSkip, then finishAffinity, so the skip runs before the activities close.
        AppExitAlertDialogBody(
            { isDialogShown.value = false },
            { isDialogShown.value = false; PrivacyPolicyAgreement.onSkip(); finishAffinity() }
        )
    }
}

@Composable
private fun AppExitAlertDialogBody(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        // The dialog is closed only through its buttons
        onDismissRequest = { },
        confirmButton = {
            Button(
                onClick = onConfirm
            ) {
                // The filled button runs onConfirm, so the more prominent choice keeps the app
                // open.
                Text(text = stringResource(id = R.string.ppsdk_app_exit_alert_dialog_confirm_button_label))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(text = stringResource(id = R.string.ppsdk_app_exit_alert_dialog_dismiss_button_label))
            }
        },
        title = {
            Text(text = stringResource(id = R.string.ppsdk_app_exit_alert_dialog_title))
        },
        text = {
            Text(text = stringResource(id = R.string.ppsdk_app_exit_alert_dialog_text))
        }
    )
}
