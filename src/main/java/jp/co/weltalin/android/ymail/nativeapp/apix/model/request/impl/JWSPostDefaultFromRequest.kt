/*
 * Request body for changing the default sender: unlike the image-blocking request, its id is set
 * by the caller along with the link and value.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel

class JWSPostDefaultFromRequest : YMailApiRequestModel<JWSPostDefaultFromModel>() {

    @SerializedName("link")
    var link: JWSLinkModel? = null

    @SerializedName("value")
    var model: JWSPostDefaultFromModel? = null

    @SerializedName("id")
    var id: String? = null
}
