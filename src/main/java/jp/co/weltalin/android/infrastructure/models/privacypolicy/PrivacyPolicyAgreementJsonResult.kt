/*
 * Moshi-generated adapter reads the flag for showing the privacy policy agreement; a missing key
 * leaves it null.
 */
package jp.co.weltalin.android.infrastructure.models.privacypolicy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PrivacyPolicyAgreementJsonResult(
    val shouldShowPrivacyPolicyAgreement: Boolean?
)
