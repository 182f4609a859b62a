/*
 * Combined attachment-loading states: Reset once reset, Completed with all files, Success while
 * any part is still loading, Failure when a part errors.
 */
package jp.co.weltalin.android.ymail.presentation.sendmessage

import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase

internal sealed class AttachmentsLoadingState {

    object Reset : AttachmentsLoadingState()

    data class Completed(
        val attachments: List<YMailAttachFileModelBase>
    ) : AttachmentsLoadingState()

    object Success : AttachmentsLoadingState()

    object Failure : AttachmentsLoadingState()
}
