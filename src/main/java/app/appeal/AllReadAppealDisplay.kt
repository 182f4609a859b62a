/*
 * Two display states: Hidden, or Show carrying the inbox folder.
 */
package app.appeal

/** 全既読アピールのダイアログを出すか否か. */
sealed interface AllReadAppealDisplay {
    object Hidden : AllReadAppealDisplay

    data class Show(val inbox: FolderDataModel) : AllReadAppealDisplay
}
