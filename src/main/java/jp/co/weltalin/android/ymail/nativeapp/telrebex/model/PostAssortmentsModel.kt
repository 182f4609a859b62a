/*
 * Gson body with a single category key, which stays null until setCategory is called.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.model

import com.google.gson.annotations.SerializedName

class PostAssortmentsModel {
    @SerializedName("category")
    private var category: String? = null

    fun setCategory(category: String?) {
        this.category = category
    }
}
