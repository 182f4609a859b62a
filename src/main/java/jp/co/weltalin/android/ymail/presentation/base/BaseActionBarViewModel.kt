/*
 * Runs background work for an action bar screen. It pushes an account's queued mail operations
 * through the queue use case after resolving the account's mailbox ID, and it stores a message
 * filter size. Both methods launch in viewModelScope, so the work is cancelled when the view model
 * is cleared, and callers get no result back.
 */
package jp.co.weltalin.android.ymail.presentation.base

import android.app.Application
import account.AccountModel
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.mail.apix.MailApis
import app.mail.queue2.ExecuteActionQueueUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mail.browsing.MessageFilterUseCase

internal class BaseActionBarViewModel(
    application: Application,
    private val executeActionQueueUseCase: ExecuteActionQueueUseCase,
    private val messageFilterUseCase: MessageFilterUseCase
) : AndroidViewModel(application) {

    // ActionQueueをexecute
    fun executeActionQueue(account: AccountModel) {
        // The mailbox ID lookup and the queue run both happen on the IO dispatcher, off the
        // calling thread.
        viewModelScope.launch(Dispatchers.IO) {
            // An IMAP account has no mailbox ID; its queue is run with an empty one, as the folder sync runs it.
            val mailboxId = MailApis.getMailboxId(getApplication<Application>().applicationContext, account) ?: ""
            executeActionQueueUseCase.executeQueuingMailOperation(account, mailboxId)
        }
    }

    /**
     * The caller chooses the dispatcher the filter size update runs on.
     */
    internal fun saveMessageFilterSize(account: AccountModel, size: Int, dispatcher : CoroutineDispatcher) {
        viewModelScope.launch(dispatcher) {
            messageFilterUseCase.updateFilterSize(account, size)
        }
    }
}
