package app.telrebex.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import app.account.AccountUseCase

class TelreBexViewModelFactory(
    private val context: Context,
    private val accountName: String,
    private val accountUseCase: AccountUseCase,
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Creates only TelreBexViewModel or one of its supertypes, and any other class
     * throws IllegalArgumentException. The unchecked cast depends on that isAssignableFrom check.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TelreBexViewModel::class.java)) {
            return TelreBexViewModel(
                context = context,
                accountName = accountName,
                accountUseCase = accountUseCase
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
