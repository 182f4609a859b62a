/*
 * Holds SPF check details from a JWS_V3 response: the result, the client IP and the envelope
 * sender, each null when missing and assignable only by deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField
import protocol.ProtocolType

class JWSSpfAuthenticationModel {
    @SerializedName("result")
    @ApiField(ProtocolType.JWS_V3)
    var result: String? = null
        private set

    @SerializedName("clientIp")
    @ApiField(ProtocolType.JWS_V3)
    var clientIp: String? = null
        private set

    @SerializedName("envelopeFrom")
    @ApiField(ProtocolType.JWS_V3)
    var envelopeFrom: String? = null
        private set
}
