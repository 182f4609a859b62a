/*
 * Runs SsoCookieIssuer.issueCookieIfNeeded off the main thread on a single-thread executor and
 * reports through result as Event-wrapped LoadState values: loading first, then success or the
 * caught exception. Repeated issueCookie calls queue and run one after another on that thread, and
 * onCleared shuts the executor down.
 */
package app.login.sdk

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.Event
import jp.LoadState
import jp.postError
import jp.postLoading
import jp.postSuccess
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CookieIssueViewModel(app: Application) : AndroidViewModel(app) {
    @Suppress("RedundantVisibilityModifier")
    public val result: LiveData<Event<LoadState<Unit>>>
        get() = _result

    private val _result = MutableLiveData<Event<LoadState<Unit>>>()
    private val executor: Executor = Executors.newSingleThreadExecutor()

    fun issueCookie() {
        executor.execute {
            _result.postLoading()
            try {
                // issueCookieIfNeeded is synchronized, so this waits while another caller is
                // already issuing a cookie.
                SsoCookieIssuer.issueCookieIfNeeded(getApplication<Application>())
                _result.postSuccess(Unit)
            } catch (e: Exception) {
                _result.postError(e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        (executor as? ExecutorService)?.shutdown()
    }

    companion object
}
