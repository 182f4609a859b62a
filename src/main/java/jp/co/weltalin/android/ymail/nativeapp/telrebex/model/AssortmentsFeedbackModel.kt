/*
 * Gson body whose assortmentFeedback defaults to true and has no setter.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.model

import com.google.gson.annotations.SerializedName

class AssortmentsFeedbackModel {
    @SerializedName("assortmentFeedback")
    private var isFeedback = true
}
