/*
 * Draws the agreement modal from the state held by PrivacyPolicyAgreement instead of from fragment
 * arguments, so whatever hosts it only has to supply an app-closing action. The top composable
 * reads statusFlow, returns early unless the state is Display, and takes the agreement type from
 * that state. The type then decides both the back behaviour and whether skip is offered. The
 * agree, skip and back actions only call into PrivacyPolicyAgreement; the content list is laid out
 * by a private helper, element by element.
 */
package app.privacy.dialog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.exitdialog.ui.AppExitAlertDialogReactor
import app.privacy.data.PolicyState
import jp.co.weltalin.android.privacypolicyagreement.sdk.R
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentItemType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import theme3.PrivacyPolicyAgreementTheme

/**
 * The agreement modal: the fetched contents with the agree button and, unless the agreement is
 * strictly required, the skip button. Draws nothing while the state is not Display.
 * Back on a strictly required agreement raises the app exit alert, whose leave answer calls
 * [finishAffinity] to close the app.
 */
@Composable
internal fun PrivacyPolicyAgreementDialogCompose(finishAffinity: () -> Unit) {
    // collectAsState recomposes on every emission, so once the state leaves Display the next
    // recomposition draws nothing.
    val state = PrivacyPolicyAgreement.statusFlow.collectAsState().value
    if (state !is PolicyState.Display) return
    // Any type other than STRICTLY_REQUIRED counts as skippable and dismissible here.
    val strictlyRequired = state.currentConfig.agreementType == AgreementType.STRICTLY_REQUIRED
    // The handler exists only while this composable draws the modal, so back is intercepted only
    // while the modal is shown.
    BackHandler {
        if (strictlyRequired) PrivacyPolicyAgreement.modalIsDisplayed.value = true else PrivacyPolicyAgreement.onDismiss()
    }
    PrivacyPolicyAgreementTheme {
        // The exit alert reactor is composed inside the theme so that the alert it shows uses the
        // same styling.
        AppExitAlertDialogReactor(finishAffinity)
        Surface {
            Column(
                Modifier
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Contents and buttons share one scrolling column, so on long contents the buttons
                // are reached by scrolling.
                AgreementContents(state.contentsResponse)
                Spacer(Modifier.height(16.dp))
                Button(onClick = { PrivacyPolicyAgreement.onAgree() }, modifier = Modifier.fillMaxWidth()) {
                    Text(state.contentsResponse.action.submit)
                }
                if (!strictlyRequired) {
                    TextButton(onClick = { PrivacyPolicyAgreement.onSkip() }, modifier = Modifier.fillMaxWidth()) {
                        // A null skip label from the response falls back to the SDK's own string.
                        Text(state.contentsResponse.action.skip ?: stringResource(R.string.ppsdk_default_skip_button_label))
                    }
                }
            }
        }
    }
}

@Composable
private fun AgreementContents(contents: ContentsResponse) {
    // Read here because composition locals cannot be read inside the click lambdas below.
    val uriHandler = LocalUriHandler.current
    Text(contents.header.title, style = MaterialTheme.typography.titleLarge)
    // Each main entry draws its own element and then its items beneath it; EXPAND is drawn as
    // plain text, and links show their URL as the label.
    for (content in contents.main) {
        when (content.type) {
            ContentType.HEADLINE -> Text(content.value, style = MaterialTheme.typography.titleMedium)
            ContentType.TEXT, ContentType.EXPAND -> Text(content.value, style = MaterialTheme.typography.bodyMedium)
            ContentType.LINK -> TextButton(onClick = { uriHandler.openUri(content.value) }) { Text(content.value) }
            ContentType.SPACER -> Spacer(Modifier.height(12.dp))
        }
        // Items are drawn for every content type, SPACER included.
        for (item in content.items) {
            when (item.type) {
                ContentItemType.HEADLINE -> Text(item.value, style = MaterialTheme.typography.titleSmall)
                ContentItemType.TEXT -> Text(item.value, style = MaterialTheme.typography.bodySmall)
                ContentItemType.LINK -> TextButton(onClick = { uriHandler.openUri(item.value) }) { Text(item.value) }
            }
        }
    }
}
