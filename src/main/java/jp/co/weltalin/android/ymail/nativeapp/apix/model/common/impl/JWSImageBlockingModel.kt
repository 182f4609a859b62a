/*
 * Carries the image-blocking setting as one of three string codes, defaulting to NONE when unset.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl

import com.google.gson.annotations.SerializedName

class JWSImageBlockingModel {
    @SerializedName("imageBlocking")
    var imageBlockingValue = NONE

    companion object {
        const val NONE = "0"
        const val ALL = "1"
        const val REMOTE = "b"
    }
}
