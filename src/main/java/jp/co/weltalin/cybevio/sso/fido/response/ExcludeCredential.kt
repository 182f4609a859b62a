package jp.co.weltalin.cybevio.sso.fido.response

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.Serializable
import jp.co.weltalin.cybevio.sso.fido.serializer.TransportSerializers

/**
 * 除外する認証情報を表すデータクラス
 */
@Serializable
data class ExcludeCredential(
    val type: String,
    val id: String,
    @Serializable(with = TransportSerializers::class)
    val transports: List<Transport>
)
