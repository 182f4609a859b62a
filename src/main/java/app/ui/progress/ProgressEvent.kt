/*
 * Two events for a progress overlay: dismiss it, or show it for a given inbox folder.
 */
package app.ui.progress

import app.appeal.FolderDataModel

sealed interface ProgressEvent {
    object Dismiss : ProgressEvent
    data class Show(val inbox: FolderDataModel) : ProgressEvent
}
