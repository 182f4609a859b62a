package allread

import app.appeal.FolderDataModel

/**
 * What the all-read appeal asks of the message list when the user leaves it: offer to mark every
 * unread mail of a folder read, or simply close.
 */
sealed class AllReadEvent {

    /** The appeal dialog is offered for folder, the inbox the appeal was loaded for. */
    data class ShowAppeal(val folder: FolderDataModel) : AllReadEvent()

    /** No appeal: the list closes. */
    object Close : AllReadEvent()
}
