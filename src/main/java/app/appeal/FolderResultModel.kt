/*
 * Carries an optional folder list and an optional target folder, both null by default.
 */
package app.appeal

data class FolderResultModel(
    val folders: List<FolderDataModel>? = null,
    val targetFolder: FolderDataModel? = null
)
