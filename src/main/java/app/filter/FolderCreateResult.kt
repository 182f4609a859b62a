/*
 * Outcomes of folder creation: idle, complete, success with the folder list, or a typed error
 * carrying a fixed message.
 */
package app.filter

import app.appeal.FolderDataModel

sealed interface FolderCreateResult {

    object Idle : FolderCreateResult

    data class Complete(val isExecuteApi: Boolean) : FolderCreateResult

    data class CreateFolderSucceed(val folders: List<FolderDataModel>) : FolderCreateResult

    /**
     * Each error subtype fixes its own message, and SameFilterName also keeps the clashing name,
     * which the message leaves out.
     */
    sealed class FolderCreateError(val message: String) : FolderCreateResult {

        object FilterSizeExceeded : FolderCreateError("Filter size is over.")

        object FolderSizeExceeded : FolderCreateError("Folder size is over.")

        object DuplicateFilterError : FolderCreateError("Filter criterion is partial duplicate.")

        data class SameFilterName(val filterName: String) : FolderCreateError("Filter name is duplicate.")

        object GeneralError : FolderCreateError("General error.")
    }

}
