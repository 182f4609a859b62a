/*
 * String-keyed map of FIDO timestamps for the last failure and last promotion, which Gson
 * serializes as JSON.
 */
package jp.co.weltalin.cybevio.data.storage

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class FidoLogList : LinkedHashMap<String, FidoLogList.FidoLog>() {

    data class FidoLog(
        @SerializedName(value = "fido_last_failure_time")
        var lastFailureTime: Long,
        @SerializedName(value = "fido_last_promotion_time")
        var lastPromotionTime: Long
    )

    /**
     * An empty map gives an empty string rather than "{}", so callers can treat blank text as no
     * entries.
     */
    override fun toString(): String {
        return if (isEmpty()) "" else Gson().toJson(this)
    }
}
