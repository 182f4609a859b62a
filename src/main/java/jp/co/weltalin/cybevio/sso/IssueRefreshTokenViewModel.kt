package jp.co.weltalin.cybevio.sso

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jp.Event
import jp.LoadState
import jp.co.weltalin.cybevio.sso.fido.FidoUtil
import jp.postError
import jp.postSuccess
import kotlinx.coroutines.launch

/**
 * Runs the FIDO checks of [IssueRefreshTokenActivity] off the main thread. Each check posts one
 * result, Success with its answer or Failure with what it threw, and no loading state, so an
 * observer reacts only to the answer.
 */
class IssueRefreshTokenViewModel : ViewModel() {

    private val mutablePromotionState: MutableLiveData<Event<LoadState<Boolean>>> = MutableLiveData()
    val promotionStateLiveData: LiveData<Event<LoadState<Boolean>>> = mutablePromotionState

    private val mutableFidoAvailable: MutableLiveData<Event<LoadState<Boolean>>> = MutableLiveData()
    val fidoAvailableLiveData: LiveData<Event<LoadState<Boolean>>> = mutableFidoAvailable

    /** Whether this user can re-authenticate with FIDO instead of the refresh-token login. */
    fun mayVerifyForFidoAvailable(context: Context) {
        viewModelScope.launch {
            runCatching { FidoUtil.mayVerifyAvailable(context) }
                .onSuccess { mutableFidoAvailable.postSuccess(it) }
                .onFailure { mutableFidoAvailable.postError(it) }
        }
    }

    /** Whether the FIDO promotion should follow this login. */
    fun shouldDisPlayFidoPromotion(context: Context) {
        viewModelScope.launch {
            runCatching { FidoUtil.shouldDisplayPromotion(context) }
                .onSuccess { mutablePromotionState.postSuccess(it) }
                .onFailure { mutablePromotionState.postError(it) }
        }
    }
}
