/*
 * Gson fills min and max, and getRange turns them into an inclusive range.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import com.google.gson.annotations.SerializedName

class RecentlyLaunchedDatesRange {

    @SerializedName("min") private var min: Int? = null

    @SerializedName("max") private var max: Int? = null

    /**
     * Returns null if either bound is missing, outside 0..30, or min > max; for example, min 3 and
     * max 7 give 3..7, while min 7 and max 3 give null.
     */
    fun getRange(): IntRange? {
        val min = min ?: return null
        val max = max ?: return null

        // パラメータ範囲のバリデーション。31以上の値は無効
        if (min < 0 || max < 0 || min >= 31 || max >= 31) {
            return null
        }

        if (min > max) {
            return null
        }

        return min..max
    }
}
