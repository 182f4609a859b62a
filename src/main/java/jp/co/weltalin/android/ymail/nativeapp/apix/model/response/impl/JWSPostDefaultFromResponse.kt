/*
 * Response model whose result holds a "mailboxes" list filled by Gson. The list is private and
 * stays null when the field is absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl

import com.google.gson.annotations.SerializedName
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel

class JWSPostDefaultFromResponse : YMailApiResponseModel<JWSPostDefaultFromResponse.JWSPostDefaultFromResult>() {
    class JWSPostDefaultFromResult {
        @SerializedName("mailboxes")
        private var mailBoxes: List<YMailMailBoxModel>? = null
    }
}
