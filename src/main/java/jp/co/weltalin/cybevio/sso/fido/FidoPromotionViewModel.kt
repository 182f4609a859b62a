/*
 * Exposes the service URL obtained by continuing authorization from an existing session, as a
 * LiveData stream of load states wrapped in Event. fetchServiceUrl runs in a coroutine tied to the
 * view model: it posts Loading, calls the repository, then posts either the URL or a promotion
 * error.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import jp.Event
import jp.LoadState
import jp.postError
import jp.postLoading
import jp.postSuccess
import logging.Logger

class FidoPromotionViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = FidoPromotionViewModel::class.java.simpleName
    }

    private val mutableServiceUrl: MutableLiveData<Event<LoadState<String?>>> = MutableLiveData()
    val serviceUrl: LiveData<Event<LoadState<String?>>> = mutableServiceUrl

    fun fetchServiceUrl(
        session: String,
        state: String,
        scheme: String,
        checkAntisms: String?
    ) {
        viewModelScope.launch {
            mutableServiceUrl.postLoading()
            runCatching {
                FidoRepository.continueAuthorizationFromSession(session, state, scheme, checkAntisms)
            }.onSuccess {
                mutableServiceUrl.postSuccess(it.serviceUrl)
            }.onFailure {
                // The underlying cause is only logged, and observers always receive the same
                // FETCH_SERVICE_URL_ERROR, whatever failed.
                Logger.error(TAG, it.message)
                mutableServiceUrl.postError(
                    FidoPromotionException(FidoPromotionError.FETCH_SERVICE_URL_ERROR)
                )
            }
        }
    }
}
