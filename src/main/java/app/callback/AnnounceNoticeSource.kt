/*
 * Serializable contract that exposes an optional array of notice models and an optional label.
 */
package app.callback

import java.io.Serializable
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel

interface AnnounceNoticeSource : Serializable {
    val notices: Array<AnnounceNoticeModel>?
    val label: String?
}
