package jp.co.weltalin.cybevio.sso

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.api.ApiException
import jp.co.weltalin.cybevio.sso.fido.FidoUtil
import kotlinx.coroutines.launch
import jp.Event
import jp.LoadState
import jp.postError
import jp.postSuccess

class IssueRefreshTokenViewModel(
    app: Application
) : AndroidViewModel(app) {
    private val promotionState = MutableLiveData<Event<LoadState<Boolean>>>()

    val promotionStateLiveData: LiveData<Event<LoadState<Boolean>>> = promotionState

    private val fidoAvailableState = MutableLiveData<Event<LoadState<Boolean>>>()

    val fidoAvailableLiveData: LiveData<Event<LoadState<Boolean>>> = fidoAvailableState


    /**
     * The check runs in viewModelScope, so clearing the ViewModel cancels it and nothing is posted
     * afterwards.
     */
    fun mayVerifyForFidoAvailable(context: Context) {
        viewModelScope.launch {
            // The FIDO library's failure (no FIDO API on the device) is posted too, so the login goes on.
            val available = try {
                FidoUtil.mayVerifyAvailable(context)
            } catch (e: ApiException) {
                return@launch fidoAvailableState.postError(e)
            }
            fidoAvailableState.postSuccess(available)
        }
    }

    // Posts whether the FIDO promotion should be shown to the user
    fun shouldDisPlayFidoPromotion(context: Context) {
        // The answer is posted rather than set, so this is safe from the coroutine's thread.
        viewModelScope.launch {
            val shouldShow = FidoUtil.shouldDisplayPromotion(context)
            promotionState.postSuccess(shouldShow)
        }
    }
}
