/*
 * Hosts the privacy policy agreement dialog in Compose and stays open only while
 * PrivacyPolicyAgreement.statusFlow reports PolicyState.Display; collection runs in
 * lifecycleScope, so it ends when the activity is destroyed.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.privacy.data.PolicyState
import app.privacy.dialog.PrivacyPolicyAgreement
import app.privacy.dialog.PrivacyPolicyAgreementDialogCompose
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PrivacyPolicyAgreementDialogActivity : ComponentActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Close the dialog as soon as the agreement state no longer asks for it to be shown
        PrivacyPolicyAgreement.statusFlow.onEach {
            if (it !is PolicyState.Display) {
                finish()
            }
        }.launchIn(lifecycleScope)
        setContent {
            // The callback handed to the dialog closes this activity together with the activities
            // below it in the task that share its affinity.
            PrivacyPolicyAgreementDialogCompose({ finishAffinity() })
        }
    }
}
