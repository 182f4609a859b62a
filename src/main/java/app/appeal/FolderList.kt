package app.appeal

/**
 * フォルダのリストを保持するクラスです。
 *
 */
data class FolderList(val value: List<FolderDataModel> = emptyList())
