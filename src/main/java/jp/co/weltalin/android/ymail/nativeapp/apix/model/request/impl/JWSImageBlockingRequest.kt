/*
 * Request body that updates the image-blocking setting: the id is fixed to imageBlocking, while
 * the caller supplies the link and the new value.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSImageBlockingModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel

class JWSImageBlockingRequest : YMailApiRequestModel<YMailVoidRequest>() {
    @SerializedName("id")
    private val id = "imageBlocking"

    @SerializedName("link")
    var link: JWSLinkModel? = null

    @SerializedName("value")
    var value: JWSImageBlockingModel? = null
}
