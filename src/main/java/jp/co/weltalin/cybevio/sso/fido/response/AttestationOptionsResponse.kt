/*
 * Holds the server's attestation-options reply, read through kotlinx.serialization with a custom
 * serializer for the attestation preference, and turns it into Play Services FIDO2 registration
 * options. Only status and errorMessage are required, so an error reply parses. toCreationOptions
 * asserts every other field except attestation as non-null and throws NullPointerException if any
 * is absent. It therefore suits only a reply that carries them all. The challenge and user id are
 * passed as the UTF-8 bytes of their strings, and the timeout goes from milliseconds to seconds
 * (60000 becomes 60.0).
 */
package jp.co.weltalin.cybevio.sso.fido.response

import android.util.Base64
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import kotlinx.serialization.Serializable
import jp.co.weltalin.cybevio.sso.fido.serializer.AttestationConveyancePreferenceSerializer

/**
 * attestation/options のレスポンスモデル
 *
 * @property status ステータス
 * @property errorMessage エラーメッセージ
 * @property rp RP(Relying Party)
 * @property user ユーザー
 * @property challenge チャレンジ
 * @property pubKeyCredParams 公開鍵クレデンシャルパラメータ
 * @property timeout タイムアウト時間(ミリ秒)
 * @property excludeCredentials 除外クレデンシャル(既存クレデンシャル)
 * @property authenticatorSelection 認証器選択基準
 * @property attestation アテステーション
 */
@Serializable
internal data class AttestationOptionsResponse(
    val status: String,
    val errorMessage: String,
    val rp: Rp? = null,
    val user: User? = null,
    val challenge: String? = null,
    val pubKeyCredParams: List<PubKeyCredParam>? = null,
    val timeout: Double? = null,
    val excludeCredentials: List<ExcludeCredential>? = null,
    val authenticatorSelection: AuthenticatorSelection? = null,
    @Serializable(with = AttestationConveyancePreferenceSerializer::class)
    val attestation: AttestationConveyancePreference? = null,
) {
    /**
     * PublicKeyCredentialCreationOptions に変換
     *
     * @return PublicKeyCredentialCreationOptions
     */
    fun toCreationOptions(): PublicKeyCredentialCreationOptions = PublicKeyCredentialCreationOptions.Builder()
        .setRp(PublicKeyCredentialRpEntity(rp!!.id, rp.name, null))
        .setUser(
            PublicKeyCredentialUserEntity(
                user!!.id.toByteArray(),
                user.name,
                "",
                user.displayName,
            ),
        )
        .setChallenge(challenge!!.toByteArray())
        .setParameters(
            pubKeyCredParams!!.map {
                // Each server algorithm entry becomes one parameter, kept in server order, with
                // its type and alg passed through unchanged.
                PublicKeyCredentialParameters(it.type, it.alg)
            },
        )
        // ミリ秒から秒に変換
        .setTimeoutSeconds((timeout!! / 1000).toDouble())
        .setExcludeList(excludeCredentials!!.map {
            // Unlike the challenge, each excluded credential id is decoded as unpadded URL-safe
            // Base64 into raw bytes. Base64.decode throws IllegalArgumentException on malformed
            // input. The transports list is passed as given.
            PublicKeyCredentialDescriptor(
                it.type,
                Base64.decode(it.id, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
                it.transports,
            )
        })
        .setAuthenticatorSelection(
            AuthenticatorSelectionCriteria.Builder()
                .setAttachment(authenticatorSelection!!.authenticatorAttachment)
                .build(),
        )
        .setAttestationConveyancePreference(attestation)
        .build()
}
