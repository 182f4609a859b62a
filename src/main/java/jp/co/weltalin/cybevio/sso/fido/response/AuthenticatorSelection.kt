package jp.co.weltalin.cybevio.sso.fido.response

import com.google.android.gms.fido.fido2.api.common.Attachment
import kotlinx.serialization.Serializable
import jp.co.weltalin.cybevio.sso.fido.serializer.AttachmentSerializer

/**
 * 認証の基準を表現するデータクラス
 */
@Serializable
data class AuthenticatorSelection(
    @Serializable(with = AttachmentSerializer::class)
    val authenticatorAttachment: Attachment,
)
