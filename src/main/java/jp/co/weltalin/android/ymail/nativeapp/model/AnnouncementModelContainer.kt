/*
 * Gson wrapper for an announcement response: "info" fills the notice array and "redirecturl" the
 * label, both exposed through the AnnounceNoticeSource properties and null when their key is
 * absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import app.callback.AnnounceNoticeSource
import com.google.gson.annotations.SerializedName

class AnnouncementModelContainer : AnnounceNoticeSource {

    @SerializedName("info") private var models: Array<AnnounceNoticeModel>? = null

    @SerializedName("redirecturl") private var reedirectUrl: String? = null

    override val notices: Array<AnnounceNoticeModel>?
        get() = models

    override val label: String?
        get() = reedirectUrl
}
