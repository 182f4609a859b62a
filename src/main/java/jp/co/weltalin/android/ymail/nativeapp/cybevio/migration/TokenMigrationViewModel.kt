/*
 * Runs a background migration that calls logout on the account store and reports its progress
 * through a LiveData of Stopped, Running and Finished. Callers observe stateLive, call execute,
 * and query pending accounts, which are recomputed from the store on every call and never cached.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TokenMigrationViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        enum class MigrationState {
            Stopped,
            Running,
            Finished
        }

        /**
         * This state is reported until execute is first called.
         */
        private val initialState = MigrationState.Stopped
    }

    private val tokenStore: CybeVioAccountManager =
        CybeVioAccountManager.getInstance(app)

    private val stateLiveData = MutableLiveData<MigrationState>()
    val stateLive: LiveData<MigrationState>
        get() {
            // Seeds Stopped only while no value is set, so reads after execute keep Running or
            // Finished.
            if (stateLiveData.value == null) {
                stateLiveData.value = initialState
            }
            // Observers do not receive the same state twice in a row.
            return stateLiveData.distinctUntilChanged()
        }


    fun execute() {
        viewModelScope.launch(Dispatchers.Default) {

            // LiveData's value setter must run on the main thread, which is why each state write
            // switches to Main.
            withContext(Dispatchers.Main) { stateLiveData.value = MigrationState.Running }

            delay(1000)

            // 未処理のアカウントが残っている間、最大 3 回までログアウトを繰り返す
            for (attempt in 0 until 3) {
                tokenStore.logout()
                // The check runs after each logout, so logout is always called at least once, even
                // when nothing is pending.
                if (!hasPendingAccounts()) {
                    break
                }
            }

            withContext(Dispatchers.Main) { stateLiveData.value = MigrationState.Finished }
        }
    }

    fun getPendingAccounts(): List<String> {
        // Pending means an id the store lists as a login account whose isLoggedIn is false; for
        // example, ids a and b with only a logged in give the list [b].
        return tokenStore.getLoginAccountIds().filterNot { tokenStore.isLoggedIn(it) }
    }

    fun hasPendingAccounts(): Boolean {
        return getPendingAccounts().isNotEmpty()
    }
}
