/*
 * Gson-mapped configuration result that holds highlight notification presets. isTarget always
 * returns true, so the result applies in every context. Each preset carries an id, a category, a
 * summary and a list of subject keywords.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities

import android.content.Context
import com.google.gson.annotations.SerializedName

class HighlightNotificationPresetResult : IYMailJsonConfigResult {
    override fun isTarget(context: Context?): Boolean = true

    @SerializedName("presets")
    var presets: List<HighlightNotificationPresetInfo>? = null

    data class HighlightNotificationPresetInfo(
        @SerializedName("id")
        val id: String,
        @SerializedName("category")
        val category: String,
        @SerializedName("summary")
        val summary: String,
        @SerializedName("subjectkeyword")
        val subjectKeywordList: List<String>
    )
}
