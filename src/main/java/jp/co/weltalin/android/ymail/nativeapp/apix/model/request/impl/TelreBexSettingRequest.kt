/*
 * Account request that sends the auto-organize status nested as guidelines.autoOrganize, the same
 * key that GuidelinesAccountModel reads back.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl

import com.google.gson.annotations.SerializedName

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountBaseModel

class TelreBexSettingRequest : JWSAccountBaseModel() {
    @SerializedName("guidelines")
    var telreBexSettingModel: TelreBexSettingModel? = null

    class TelreBexSettingModel {
        @SerializedName("autoOrganize")
        var status: String? = null
    }
}
