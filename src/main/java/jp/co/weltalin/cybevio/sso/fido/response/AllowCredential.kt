/*
 * Serializable description of one credential the server allows for sign-in, with transports read
 * through TransportSerializers into Play Services Transport values.
 */
package jp.co.weltalin.cybevio.sso.fido.response

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.Serializable
import jp.co.weltalin.cybevio.sso.fido.serializer.TransportSerializers

@Serializable
data class AllowCredential(

    val type: String,
    val id: String,
    
    @Serializable(with = TransportSerializers::class)
    val transports: List<Transport>

)
