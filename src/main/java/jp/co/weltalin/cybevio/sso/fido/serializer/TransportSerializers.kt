package jp.co.weltalin.cybevio.sso.fido.serializer

import com.google.android.gms.fido.common.Transport
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads the "transports" string array into Play Services Transport values; names Play Services does
 * not know are left out.
 */
object TransportSerializers : KSerializer<List<Transport>> {
    private val delegate = ListSerializer(String.serializer())

    override val descriptor: SerialDescriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: List<Transport>) {
        encoder.encodeSerializableValue(delegate, value.map { it.toString() })
    }

    override fun deserialize(decoder: Decoder): List<Transport> {
        return decoder.decodeSerializableValue(delegate).mapNotNull {
            try {
                Transport.fromString(it)
            } catch (e: Transport.UnsupportedTransportException) {
                null
            }
        }
    }
}
