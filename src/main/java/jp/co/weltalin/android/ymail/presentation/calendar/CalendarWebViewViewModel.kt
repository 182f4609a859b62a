/*
 * Gives a calendar web view screen two LiveData signals. One is a one-shot trigger to show a
 * collaboration start dialog. The other carries the data and progress status for adding an item to
 * a calendar. Each request launches on the IO dispatcher and reports through postValue, so
 * observers receive the values on the main thread.
 */
package jp.co.weltalin.android.ymail.presentation.calendar

import account.AccountModel
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calendar4.ShareTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mail.browsing.CalendarWebViewUseCase
import mail.model.FolderId
import variants.Variant

class CalendarWebViewViewModel(
    application: Application,
    private val calendarWebViewUseCase: CalendarWebViewUseCase,
    private val context: Context,
) : AndroidViewModel(application) {

    private val collaborationStartDialog = MutableLiveData<Unit>()
    val collaborationStartDialogLive: LiveData<Unit> = collaborationStartDialog

    /**
     * Posting Unit only tells the observer to act, because the value carries no data.
     */
    fun getCollaborationStartDialog() {
        viewModelScope.launch(Dispatchers.IO) {
            collaborationStartDialog.postValue(Unit)
        }
    }

    //region onAddCalendar
    private val postAddCalendarData = MutableLiveData<ShareTarget?>()
    val postAddCalendarDataLive: LiveData<ShareTarget?> = postAddCalendarData

    private val addCalendarStatus =
        MutableLiveData<Variant>()
    val addCalendarStatusLive: LiveData<Variant> = addCalendarStatus

    /**
     * Status goes to SecondVariant first. Then the share target from the first emission of the use
     * case flow is posted, and after the pause the status goes to FirstVariant. Observers
     * therefore see SecondVariant while the lookup runs. The use case gets the folder ID's value
     * before uid, which is the reverse of this method's parameter order.
     */
    fun getPostAddCalendarData(
        accountModel: AccountModel,
        uid: String,
        folderId: FolderId
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            addCalendarStatus.postValue(Variant.SecondVariant)
            postAddCalendarData.postValue(calendarWebViewUseCase.getPostAddCalendarData(accountModel, folderId.value, uid).first())
            // Wait one second before reporting completion
            Thread.sleep(1_000)
            addCalendarStatus.postValue(Variant.FirstVariant)
        }
    }
    //endregion

}
