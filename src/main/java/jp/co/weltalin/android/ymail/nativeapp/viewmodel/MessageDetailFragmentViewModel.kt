/*
 * Backs a message detail screen with three background jobs: rendering a brand-colour icon for a
 * sender, signalling a collaboration start dialog, and refreshing TelvaTra notifications. Each job
 * runs on Dispatchers.IO in viewModelScope. Results are handed to private MutableLiveData that
 * callers reach only through read-only LiveData getters. No method returns an outcome, so a screen
 * must observe getTelvaTraState and getCollaborationStartDialogLiveData.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account6.AccountRecord
import app.brand.BrandColorData
import app.mail.brandcolor.BrandColorIconRenderer
import app.telvatra.TelvaTraNotifier
import app.util.NotificationManagerProvider
import kotlinx.coroutines.launch
import mail.browsing.TelvaTraUseCase
import notification.NotificationManagerWrapper
import state.BrandIconState
import vt.v

class MessageDetailFragmentViewModel(
    private val telvaTraUseCase: TelvaTraUseCase,
    application: Application
) : AndroidViewModel(application) {

    /**
     * Carries no data; each value handed in is only a trigger to show the dialog.
     */
    private val collaborationStartDialog = MutableLiveData<Unit>()
    private val collaborationStartDialogLiveData: LiveData<Unit> = collaborationStartDialog

    private val telvaTraState = MutableLiveData<BrandIconState>()
    private val telvaTraStateLiveData: LiveData<BrandIconState> = telvaTraState

    /**
     * Rendering happens in a coroutine. The drawable reaches observers through telvaTraState, not
     * through a return value.
     */
    fun buildBrandColorIconDrawable(from: AccountRecord, brandColorData: BrandColorData, resources: Resources) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val drawable = BrandColorIconRenderer(brandColorData, resources)
                    .createIcon(from.addressName, from.mailAddress)
            telvaTraState.n(BrandIconState.Loaded(drawable))
        }
    }

    fun getCollaborationStartDialog() {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            collaborationStartDialog.n(Unit)
        }
    }

    fun getTelvaTraState() = telvaTraStateLiveData

    fun getCollaborationStartDialogLiveData() = collaborationStartDialogLiveData

    /**
     * Each call fetches the TelvaTra data and builds a new notification manager wrapper and
     * notifier, so nothing from an earlier refresh is reused.
     */
    fun refreshTelvaTra(context: Context) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val telvaTraData = telvaTraUseCase.getTelvaTraData().v()
            val manager = NotificationManagerProvider.getManager(context)
            val notificationManager = NotificationManagerWrapper(manager)
            val notifier = TelvaTraNotifier(context, notificationManager)
            notifier.refresh(telvaTraData)
        }
    }
}
