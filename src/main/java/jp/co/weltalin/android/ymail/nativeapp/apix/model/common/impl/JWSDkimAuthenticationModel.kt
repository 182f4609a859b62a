/*
 * Holds the DKIM result string and the domain list from a JWS_V3 response; both stay null when
 * absent and are set only by deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField
import protocol.ProtocolType

internal class JWSDkimAuthenticationModel {
    @SerializedName("result")
    @ApiField(ProtocolType.JWS_V3)
    var result: String? = null
        private set

    @SerializedName("domains")
    @ApiField(ProtocolType.JWS_V3)
    var domains: List<String>? = null
        private set
}
