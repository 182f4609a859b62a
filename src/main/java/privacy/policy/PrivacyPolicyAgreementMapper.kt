/*
 * Maps the parsed agreement flag to a display decision: only an explicit true shows the agreement,
 * while false or a missing value hides it.
 */
package privacy.policy

import display.ShowDecision
import jp.co.weltalin.android.infrastructure.models.privacypolicy.PrivacyPolicyAgreementJsonResult

internal fun PrivacyPolicyAgreementJsonResult.toDisplayState(): ShowDecision {
    return when (shouldShowPrivacyPolicyAgreement) {
        true -> ShowDecision.ShouldShow
        false, null -> ShowDecision.ShouldNotShow
    }
}
