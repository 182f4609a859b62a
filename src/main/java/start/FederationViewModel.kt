package start

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the start activity's screens: the result ("success" or "cancel") of the ID
 * federation that the browser returned with `yjmail-app://finishFederation`.
 */
class FederationViewModel : ViewModel() {
    private val _federationResult = MutableLiveData<String>()
    val federationResult: LiveData<String> = _federationResult

    fun onFederationFinished(result: String) {
        _federationResult.value = result
    }
}
