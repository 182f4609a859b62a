/*
 * Lets kotlinx.serialization read and write a Play Services Attachment as a bare string. Encoding
 * uses the attachment's toString and decoding goes through Attachment.fromString, so both
 * directions rely on toString giving text that fromString accepts.
 */
package jp.co.weltalin.cybevio.sso.fido.serializer

import com.google.android.gms.fido.fido2.api.common.Attachment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * "platform" / "cross-platform" to Play Services Attachment. An unknown value fails decoding.
 */
object AttachmentSerializer : KSerializer<Attachment> {
    /**
     * Declared as a primitive STRING kind, so formats expect a plain string value, not an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Attachment", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Attachment) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): Attachment {
        return Attachment.fromString(decoder.decodeString())
    }
}
