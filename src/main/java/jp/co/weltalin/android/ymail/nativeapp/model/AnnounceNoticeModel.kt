/*
 * Gson target for one announcement notice. The SerializedName keys map JSON fields onto properties
 * whose setters are private, so only deserialization fills them. The four version bounds stay
 * private and are read only through the IJsonTarget overrides. Serializable lets the whole notice,
 * including its nested AnnouncementTargetAccountInfo, be stored or passed along.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonTarget

class AnnounceNoticeModel : IJsonTarget, Serializable {

    @SerializedName("title") var title: String? = null
        private set

    /**
     * Stays 0 when the JSON has no updatetime key.
     */
    @SerializedName("updatetime") var updateTime: Long = 0
        private set

    @SerializedName("maxappver") private var maxAppVer: Int = 0

    override fun getMaxAppVer(): Int = maxAppVer

    @SerializedName("maxosver") private var maxOsVer: Int = 0

    override fun getMaxOsVer(): Int = maxOsVer

    @SerializedName("minappver") private var minAppVer: Int = 0

    override fun getMinAppVer(): Int = minAppVer

    @SerializedName("minosver") private var minOsVer: Int = 0

    override fun getMinOsVer(): Int = minOsVer

    @SerializedName("url") var url: String? = null
        private set

    /**
     * Both the list and its elements may be null.
     */
    @SerializedName("farm") var farm: List<Int?>? = null
        private set

    @SerializedName("member") var targetAccountInfoFlags: AnnouncementTargetAccountInfo? = null
        private set
}
