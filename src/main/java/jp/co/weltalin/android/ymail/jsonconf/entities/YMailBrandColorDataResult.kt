/*
 * Gson-mapped configuration result that maps keys to brand colors, and isTarget always returns
 * true. Each entry stores Base64-encoded background and text color strings, which the getters turn
 * into Android color ints.
 */
package jp.co.weltalin.android.ymail.jsonconf.entities

import android.content.Context
import android.graphics.Color
import android.util.Base64
import com.google.gson.annotations.SerializedName

class YMailBrandColorDataResult : IYMailJsonConfigResult {
    override fun isTarget(context: Context?): Boolean = true

    @SerializedName("map")
    var map: Map<String, BrandColorDataInfo>? = null

    data class BrandColorDataInfo(
        @SerializedName("background")
        val backgroundColor: String,
        @SerializedName("text")
        val textColor: String
    ) {
        fun getBrandColorBackground(): Int {
            // The value is Base64-decoded, turned into a String with the platform default charset,
            // and then parsed by Color.parseColor. Malformed Base64 or an unparsable color string
            // throws IllegalArgumentException, which is not caught here.
            val bytes = Base64.decode(backgroundColor, Base64.DEFAULT)
            val colorCode = String(bytes)

            return Color.parseColor(colorCode)
        }

        fun getBrandColorTextColor(): Int {
            val bytes = Base64.decode(textColor, Base64.DEFAULT)
            val colorCode = String(bytes)

            return Color.parseColor(colorCode)
        }
    }
}
