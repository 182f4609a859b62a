/*
 * Outcomes of creating a folder; four more are top-level objects in this package, which Kotlin
 * allows for sealed subtypes sharing package and module.
 */
package talverex

import app.appeal.FolderDataModel

sealed interface CreateFolderResult {
    data class CreateFolderSucceed(val folders: List<FolderDataModel>) : CreateFolderResult
    /** The quick filter was saved. */
    object Complete : CreateFolderResult
    object Failed : CreateFolderResult
}
