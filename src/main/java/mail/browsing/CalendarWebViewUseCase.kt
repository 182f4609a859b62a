/*
 * Builds an add-to-calendar share target from a stored message. The folder's remote id is looked
 * up first; only once one exists is the message fetched by uid and turned into a link from its
 * subject, body text, folder id and uid.
 */
package mail.browsing

import account.AccountModel
import app.calendar4.CalendarEventData
import app.calendar4.EventTime
import app.calendar4.PostAddCalendarDescription
import app.calendar4.PostAddCalendarMailUrl
import app.calendar4.PostAddCalendarSubject
import app.calendar4.ShareTarget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import mail.model.FolderId
import prefs.PrefsStore
import app.repository.MessageLookupRepository

class CalendarWebViewUseCase(
    private val calendarWebViewRepository: MessageLookupRepository,
    private val sdkVersionCode: Int,
    private val globalConfig: PrefsStore
) {
    /**
     * flatMapLatest cancels the previous message lookup whenever a new folder remote id arrives; a
     * null id yields a single EmptyTarget.
     */
    fun getPostAddCalendarData(account: AccountModel, folderId: String, uid: String): Flow<ShareTarget> =
        calendarWebViewRepository.getFolderRemoteId(account, folderId).flatMapLatest { folderRemoteId ->
            if (folderRemoteId == null) return@flatMapLatest flowOf(ShareTarget.EmptyTarget)
            calendarWebViewRepository.getMessageByUid(account, uid).map { calendar ->
                CalendarEventData(
                    PostAddCalendarSubject(calendar.subject),
                    PostAddCalendarDescription(calendar.partData.getBodyText()),
                    PostAddCalendarMailUrl(FolderId(folderRemoteId), calendar.uid),
                    EventTime(System.currentTimeMillis())
                ).buildAddCalendarLink()
            }
        }
}
