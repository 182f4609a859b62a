/*
 * Closed set of appeal states: none, A1 carrying a count, or A2 carrying default folder details.
 */
package app.filter

import mail.model.FolderId

sealed interface AppealState {

    object NoAppeal : AppealState

    data class A1(val appealCount: SuperEasyFilterA1AppealCount) : AppealState

    data class A2(
        val defaultFolderId: FolderId,
        val defaultFolderName: String,
        val isNotify: Boolean
    ) : AppealState
}
