/*
 * Gson target for one category's total and unread counts, which default to an empty string and
 * zero.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.model

import com.google.gson.annotations.SerializedName

class AssortmentsModel {
    @SerializedName("category")
    private var category: String = ""

    @SerializedName("total")
    private var total: Long = 0L

    @SerializedName("unread")
    private var unread: Long = 0L
}
