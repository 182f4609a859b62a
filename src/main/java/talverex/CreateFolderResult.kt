package talverex

import app.appeal.FolderDataModel

/**
 * Only success carries data, namely the folder list returned with it.
 */
sealed interface CreateFolderResult {
    data class CreateFolderSucceed(val folders: List<FolderDataModel>) : CreateFolderResult
    object Failed : CreateFolderResult
}
