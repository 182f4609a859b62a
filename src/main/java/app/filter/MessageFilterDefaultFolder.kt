/*
 * Pairs a default folder, which may be null, with its notify flag.
 */
package app.filter

import app.appeal.FolderDataModel

data class MessageFilterDefaultFolder(
    val folder: FolderDataModel?,
    val isNotify: Boolean
)
