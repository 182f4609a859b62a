/*
 * Holds the DMARC result string from a JWS_V3 response, null when absent and set only through
 * deserialization.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField
import protocol.ProtocolType

internal class JWSDmarcAuthenticationModel {
    @SerializedName("result")
    @ApiField(ProtocolType.JWS_V3)
    var result: String? = null
        private set
}
