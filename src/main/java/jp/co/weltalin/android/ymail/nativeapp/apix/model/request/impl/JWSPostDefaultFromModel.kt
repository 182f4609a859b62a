/*
 * Value object carrying the defaultFrom setting for a post request.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

class JWSPostDefaultFromModel {
    @SerializedName("defaultFrom")
    var defaultFrom: String? = null
}
