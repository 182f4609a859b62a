package jp.co.weltalin.cybevio.sso.fido.serializer

import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * "none" / "indirect" / "direct" to Play Services AttestationConveyancePreference. An unknown value
 * fails decoding.
 */
object AttestationConveyancePreferenceSerializer : KSerializer<AttestationConveyancePreference> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AttestationConveyancePreference", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AttestationConveyancePreference) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): AttestationConveyancePreference {
        return AttestationConveyancePreference.fromString(decoder.decodeString())
    }
}
