/*
 * Runs Google sign-in for this screen: the UI gets a sign-in intent, launches it, then hands the
 * returned intent back. That data is saved as a Google account, a listener is set for the selected
 * account, the selection switches, and result receives that account, or null after a short pause
 * on failure.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import account.AccountModel
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.session.SessionHandle
import app.account.AccountUseCase

class BrileTraGmailViewModel(
    private val accountUseCase: AccountUseCase,
    private val brileTraUseCase: SessionHandle,
    private val googleAuthClient: GoogleAuthClient
) : ViewModel() {

    private val mutableResult: MutableLiveData<AccountModel?> = MutableLiveData()
    val result: LiveData<AccountModel?>
        get() = mutableResult

    /**
     * Wraps any throw from getSignInIntent in a single failure value, so observers receive a
     * Result instead of an exception.
     */
    fun postGetGoogleLoginIntent(): LiveData<Result<Intent>> = liveData {
        emit(
            try {
                Result.success(googleAuthClient.getSignInIntent())
            } catch (th: Throwable) {
                Result.failure(th)
            }
        )
    }

    fun handleIntentAfterLogin(data: Intent, dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            try {
                // A null sign-in result becomes an exception so it takes the same delayed-null
                // path as other failures.
                val extraData = googleAuthClient.handleIntentAfterSignedIn(data) ?: throw IllegalStateException()
                accountUseCase.saveGoogleAccount(extraData).first()
                    .let { (account, selectedAccount) ->
                        brileTraUseCase.setListener(selectedAccount)
                        accountUseCase.switchSelectedAccount(account)
                        mutableResult.value = selectedAccount
                        // Returning here skips the null assignment below, so success leaves the
                        // selected account as the result.
                        return@launch
                    }
            } catch (e: Exception) {
                // On failure, wait briefly before clearing the result
                delay(LANDING_RETRY_INTERVAL)
            }
            mutableResult.value = null
        }
    }

    companion object {

        /**
         * Milliseconds the failure path waits before posting null.
         */
        private const val LANDING_RETRY_INTERVAL = 500L
    }
}
