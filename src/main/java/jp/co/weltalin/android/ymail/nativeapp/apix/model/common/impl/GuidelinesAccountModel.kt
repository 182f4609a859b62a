/*
 * Gson-mapped account guidelines settings: a data-discovery flag, an auto-organize status string,
 * and a data-lab consent status reached through dataLab.consent.status.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import com.google.gson.annotations.SerializedName

internal class GuidelinesAccountModel {
    @SerializedName("dataDiscovery")
    var isDataDiscovery = false
        private set

    @SerializedName("autoOrganize")
    var autoOrganizeStatus: String? = null
        private set

    @SerializedName("dataLab")
    var guidelinesDataLabModel: GuidelinesDataLabModel? = null
        private set

    data class GuidelinesDataLabModel(
        @SerializedName("consent")
        val consent: GuidelinesDataLabConsentModel? = null
    )

    data class GuidelinesDataLabConsentModel(
        @SerializedName("status")
        val status: String? = null
    )
}
