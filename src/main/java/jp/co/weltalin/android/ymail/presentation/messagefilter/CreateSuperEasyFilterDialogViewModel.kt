/*
 * Validates a folder name typed into a dialog and exposes the result as observable status. The
 * text is held in a state flow seeded with a default name. Each new value is mapped through
 * checkFolderName and delivered as LiveData, so the view observes status instead of calling the
 * check itself.
 */
package jp.co.weltalin.android.ymail.presentation.messagefilter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.appeal.SystemFolder
import app.util.StringUtils
import app.mail.util.FolderNameValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import protocol.ProtocolType
import talverex.FolderNameStatus

class CreateSuperEasyFilterDialogViewModel(
    application: Application
) : AndroidViewModel(application) {

    val nameInput = MutableStateFlow("通知不要なメール")
    val status : LiveData<FolderNameStatus> = nameInput.map { checkFolderName(it) }.asLiveData()


    fun checkFolderName (folderName: String): FolderNameStatus {
        // An empty or whitespace-only name skips every other check and falls through to Empty at
        // the end.
        if (!(folderName.isEmpty() || folderName.isBlank())) {
            if (StringUtils.trimWhitespace(folderName).isNotEmpty()) {
                // The checks run in order and the first match wins, so a reserved name that is
                // also over 40 characters reports Reserved, not TooLong.
                if (!SystemFolder.isAllowedName(ProtocolType.JWS_V3, folderName) || folderName == "プロモ") {
                    return FolderNameStatus.Reserved
                }
                else if (FolderNameValidator.containsMatch(
                        folderName,
                        FolderNameValidator.FORBIDDEN_NAME_CHARS
                    )
                ) {
                    return FolderNameStatus.InvalidChars
                }
                else if (folderName.length > 40) {
                    return FolderNameStatus.TooLong
                }
                return FolderNameStatus.Valid
            }
        }
        return FolderNameStatus.Empty
    }

    companion object
}
