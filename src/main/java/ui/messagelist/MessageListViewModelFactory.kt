/*
 * Builds MessageListViewModel with a SavedStateHandle drawn from the owner's saved state. It wires
 * in the given application context and filter use case, plus an ad repository newly created from
 * TelreBexModule on each create call.
 */
package ui.messagelist

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.telrebex.injection.TelreBexModule
import mail.browsing.MessageFilterUseCase

class MessageListViewModelFactory(
    private val applicationContext: Context,
    private val messageFilterUseCase: MessageFilterUseCase,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // key and modelClass are not consulted, so every request yields a MessageListViewModel
        // cast to T.
        @Suppress("UNCHECKED_CAST")
        return MessageListViewModel(
            savedStateHandle = handle,
            adRepository = TelreBexModule.createOrganizationUseCase(
                applicationContext
            ),
            filterUseCase = messageFilterUseCase,
            context = applicationContext
        ) as T
    }
}
