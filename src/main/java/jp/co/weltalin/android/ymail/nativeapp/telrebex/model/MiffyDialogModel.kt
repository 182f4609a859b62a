/*
 * Immutable value holding two URLs and a bucket id.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.model

data class MiffyDialogModel(
    val initUrl: String,
    val repopUrl: String,
    val bucketId: String
)
